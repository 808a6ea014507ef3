package com.qq.e.ads;

import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAd;

/**
 * Stand-in helper shared by the Tencent GDT SDK stand-ins' splash, interstitial and reward video
 * (no vendor class): a load with a placement id records the eCPM and succeeds, an empty id fails;
 * the eCPM getters and the bidding win/loss notices.
 */
public abstract class StandInAD {
    private final String mKind;
    protected final String mPosId;
    protected boolean mLoaded;
    private int mEcpm = -1;

    /** kind: the name the win/loss logs use. */
    protected StandInAD(String kind, String posId) {
        mKind = kind;
        mPosId = posId;
    }

    /** Posts the load: an empty id reports failed, any other records the price and runs loaded. */
    protected void load(Runnable loaded) {
        StandInAd.post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                failed(new AdError(StandInAd.ERR_EMPTY_ID, StandInAd.MSG_EMPTY_ID));
                return;
            }
            mLoaded = true;
            mEcpm = StandInAd.PRICE;
            loaded.run();
        });
    }

    /** The listener's load error callback. */
    protected abstract void failed(AdError error);

    public int getECPM() {
        return mEcpm;
    }

    public String getECPMLevel() {
        return mEcpm < 0 ? null : String.valueOf(mEcpm);
    }

    /**
     * Only logs; the GDT SDK reports the bidding result to its server.
     */
    public void sendWinNotification(int price) {
        Log.d("GDT", mKind + " " + mPosId + " won at " + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        Log.d("GDT", mKind + " " + mPosId + " lost to " + price + ", reason " + reason);
    }
}
