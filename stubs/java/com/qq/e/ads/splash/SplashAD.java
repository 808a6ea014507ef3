/*
 * fetchDelay is ignored here, while in the GDT SDK it bounds how long fetching may take; no
 * countdown runs, so onADTick is never called.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.StandInAD;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAd;

/**
 * Stand-in for the Tencent GDT SDK's splash ad: a load with a placement id succeeds, the shown ad
 * is a plain placeholder whose "×" dismisses it.
 */
public class SplashAD extends StandInAD {
    private final Context mContext;
    private final SplashADListener mListener;
    private View mView;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        super("splash", posId);
        mContext = context;
        mListener = listener;
    }

    public void fetchAdOnly() {
        load(() -> mListener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000));
    }

    public void fetchAndShowIn(final ViewGroup container) {
        load(() -> showAd(container));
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

    @Override
    protected void failed(AdError error) {
        mListener.onNoAD(error);
    }
}
