package com.sigmob.windad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.qq.e.comm.util.StandInAd;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

/**
 * Stand-in for the Sigmob SDK's interstitial: a load with a placement id succeeds, show opens a
 * placeholder screen reporting play start, click, play end and close.
 */
public class WindInterstitialAd {
    private final WindInterstitialAdRequest mRequest;
    private WindInterstitialAdListener mListener;
    private boolean mLoaded;
    private Dialog mDialog;

    public WindInterstitialAd(WindInterstitialAdRequest request) {
        mRequest = request;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        final String pid = mRequest.getPlacementId();
        StandInAd.post(() -> {
            if (mListener == null) {
                return;
            }
            if (TextUtils.isEmpty(pid)) {
                mListener.onInterstitialAdLoadError(new WindAdError(StandInAd.ERR_EMPTY_ID, StandInAd.MSG_EMPTY_ID), pid);
                return;
            }
            mLoaded = true;
            mListener.onInterstitialAdPreLoadSuccess(pid);
            mListener.onInterstitialAdLoadSuccess(pid);
        });
    }

    public boolean isReady() {
        return mLoaded && mDialog == null;
    }

    public void show(HashMap<String, String> options) {
        show(null, options);
    }

    public void show(Activity activity, HashMap<String, String> options) {
        final String pid = mRequest.getPlacementId();
        if (!isReady()) {
            mListener.onInterstitialAdPlayError(new WindAdError(StandInAd.ERR_NO_ACTIVITY, "ad not loaded or already shown"), pid);
            return;
        }
        mDialog = StandInAd.dialog(activity, () -> mListener.onInterstitialAdPlayStart(pid),
                () -> mListener.onInterstitialAdClicked(pid), () -> {
                    mListener.onInterstitialAdPlayEnd(pid);
                    mListener.onInterstitialAdClosed(pid);
                });
        if (mDialog == null) {
            mListener.onInterstitialAdPlayError(new WindAdError(StandInAd.ERR_NO_ACTIVITY, StandInAd.MSG_NO_ACTIVITY), pid);
        }
    }

    public String getEcpm() {
        return mLoaded ? String.valueOf(StandInAd.PRICE) : null;
    }

    public void destroy() {
        StandInAd.release(mDialog);
        mLoaded = false;
    }
}
