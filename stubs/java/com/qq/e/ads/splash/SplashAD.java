package com.qq.e.ads.splash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAd;

/**
 * Stand-in for the Tencent GDT SDK's splash ad: a load with a placement id succeeds, the shown ad
 * is a plain placeholder whose "×" dismisses it.
 */
public class SplashAD {
    private final Context mContext;
    private final String mPosId;
    private final SplashADListener mListener;
    private boolean mLoaded;
    private int mEcpm = -1;
    private View mView;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    public void fetchAdOnly() {
        StandInAd.post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                mListener.onNoAD(new AdError(StandInAd.ERR_EMPTY_ID, StandInAd.MSG_EMPTY_ID));
                return;
            }
            mLoaded = true;
            mEcpm = StandInAd.PRICE;
            mListener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
        });
    }

    public void fetchAndShowIn(final ViewGroup container) {
        StandInAd.post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                mListener.onNoAD(new AdError(StandInAd.ERR_EMPTY_ID, StandInAd.MSG_EMPTY_ID));
                return;
            }
            mLoaded = true;
            mEcpm = StandInAd.PRICE;
            showAd(container);
        });
    }

    public void showAd(ViewGroup container) {
        if (!mLoaded || container == null) {
            mListener.onNoAD(new AdError(StandInAd.ERR_NO_ACTIVITY, "splash not loaded or no container"));
            return;
        }
        mView = StandInAd.view(mContext, mListener::onADClicked, () -> {
            StandInAd.remove(mView);
            mListener.onADDismissed();
        });
        container.addView(mView, new ViewGroup.LayoutParams(-1, -1));
        mListener.onADPresent();
        mListener.onADExposure();
    }

    public int getECPM() {
        return mEcpm;
    }

    public String getECPMLevel() {
        return mEcpm < 0 ? null : String.valueOf(mEcpm);
    }

    public void sendWinNotification(int price) {
        Log.d("GDT", "splash " + mPosId + " won at " + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        Log.d("GDT", "splash " + mPosId + " lost to " + price + ", reason " + reason);
    }
}
