package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindFullScreenAd;

/**
 * Stand-in for the Sigmob SDK's reward video (see WindFullScreenAd): a load with a placement id
 * succeeds, show opens a placeholder screen; closing it ends play, grants the reward, then closes.
 */
public class WindRewardVideoAd extends WindFullScreenAd {
    private WindRewardVideoAdListener mListener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean hasListener() {
        return mListener != null;
    }

    @Override
    protected void loadError(WindAdError error, String pid) {
        mListener.onRewardAdLoadError(error, pid);
    }

    @Override
    protected void loaded(String pid) {
        mListener.onRewardAdPreLoadSuccess(pid);
        mListener.onRewardAdLoadSuccess(pid);
    }

    @Override
    protected void playError(WindAdError error, String pid) {
        mListener.onRewardAdPlayError(error, pid);
    }

    @Override
    protected void playStart(String pid) {
        mListener.onRewardAdPlayStart(pid);
    }

    @Override
    protected void clicked(String pid) {
        mListener.onRewardAdClicked(pid);
    }

    @Override
    protected void closed(String pid) {
        mListener.onRewardAdPlayEnd(pid);
        mListener.onRewardAdRewarded(new WindRewardInfo(true), pid);
        mListener.onRewardAdClosed(pid);
    }
}
