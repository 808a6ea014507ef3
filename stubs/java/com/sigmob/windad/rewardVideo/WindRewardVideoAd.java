package com.sigmob.windad.rewardVideo;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.qq.e.comm.util.StandInAd;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

/**
 * Stand-in for the Sigmob SDK's reward video: a load with a placement id succeeds, show opens a
 * placeholder screen; closing it ends play, grants the reward, then closes.
 */
public class WindRewardVideoAd {
    private final WindRewardAdRequest mRequest;
    private WindRewardVideoAdListener mListener;
    private boolean mLoaded;
    private Dialog mDialog;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        mRequest = request;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        final String pid = mRequest.getPlacementId();
        StandInAd.post(() -> {
            if (mListener == null) {
                return;
            }
            if (TextUtils.isEmpty(pid)) {
                mListener.onRewardAdLoadError(new WindAdError(StandInAd.ERR_EMPTY_ID, StandInAd.MSG_EMPTY_ID), pid);
                return;
            }
            mLoaded = true;
            mListener.onRewardAdPreLoadSuccess(pid);
            mListener.onRewardAdLoadSuccess(pid);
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
            mListener.onRewardAdPlayError(new WindAdError(StandInAd.ERR_NO_ACTIVITY, "ad not loaded or already shown"), pid);
            return;
        }
        mDialog = StandInAd.dialog(activity, () -> mListener.onRewardAdPlayStart(pid),
                () -> mListener.onRewardAdClicked(pid), () -> {
                    mListener.onRewardAdPlayEnd(pid);
                    mListener.onRewardAdRewarded(new WindRewardInfo(true), pid);
                    mListener.onRewardAdClosed(pid);
                });
        if (mDialog == null) {
            mListener.onRewardAdPlayError(new WindAdError(StandInAd.ERR_NO_ACTIVITY, StandInAd.MSG_NO_ACTIVITY), pid);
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
