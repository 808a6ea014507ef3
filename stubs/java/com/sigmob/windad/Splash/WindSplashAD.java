package com.sigmob.windad.Splash;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.StandInAd;
import com.sigmob.windad.WindAdError;

/**
 * Stand-in for the Sigmob SDK's splash ad: a load with a placement id succeeds; show puts a
 * placeholder into the container whose "×" closes it (removed unless auto-hide is disabled).
 */
public class WindSplashAD {
    private final WindSplashAdRequest mRequest;
    private final WindSplashADListener mListener;
    private boolean mLoaded;
    private View mView;
    private boolean mClosed;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        mRequest = request;
        mListener = listener;
    }

    public void loadAd() {
        final String pid = mRequest.getPlacementId();
        StandInAd.post(() -> {
            if (TextUtils.isEmpty(pid)) {
                mListener.onSplashAdLoadFail(new WindAdError(StandInAd.ERR_EMPTY_ID, StandInAd.MSG_EMPTY_ID), pid);
                return;
            }
            mLoaded = true;
            mListener.onSplashAdLoadSuccess(pid);
        });
    }

    public boolean isReady() {
        return mLoaded && mView == null;
    }

    public void show(ViewGroup container) {
        final String pid = mRequest.getPlacementId();
        if (!isReady() || container == null) {
            mListener.onSplashAdShowError(new WindAdError(StandInAd.ERR_NO_ACTIVITY, "splash not loaded or no container"), pid);
            return;
        }
        // The placeholder stays until its "×" is tapped: no countdown runs and onSplashAdSkip is
        // never called, unlike the Sigmob SDK's splash, which closes itself when its timer ends.
        mView = StandInAd.view(container.getContext(), () -> mListener.onSplashAdClick(pid), () -> {
            if (mClosed) {
                return;
            }
            mClosed = true;
            if (!mRequest.isDisableAutoHideAd()) {
                StandInAd.remove(mView);
            }
            mListener.onSplashAdClose(pid);
        });
        container.addView(mView, new ViewGroup.LayoutParams(-1, -1));
        mListener.onSplashAdShow(pid);
    }

    public String getEcpm() {
        return mLoaded ? String.valueOf(StandInAd.PRICE) : null;
    }
}
