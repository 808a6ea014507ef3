package com.sigmob.windad.interstitial;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindFullScreenAd;

/**
 * Stand-in for the Sigmob SDK's interstitial (see WindFullScreenAd): a load with a placement id
 * succeeds, show opens a placeholder screen reporting play start, click, play end and close.
 */
public class WindInterstitialAd extends WindFullScreenAd {
    private WindInterstitialAdListener mListener;

    public WindInterstitialAd(WindInterstitialAdRequest request) {
        super(request);
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean hasListener() {
        return mListener != null;
    }

    @Override
    protected void loadError(WindAdError error, String pid) {
        mListener.onInterstitialAdLoadError(error, pid);
    }

    @Override
    protected void loaded(String pid) {
        // Both successes arrive together in one posted step with nothing downloaded, and
        // onInterstitialAdPreLoadFail is never called.
        mListener.onInterstitialAdPreLoadSuccess(pid);
        mListener.onInterstitialAdLoadSuccess(pid);
    }

    @Override
    protected void playError(WindAdError error, String pid) {
        mListener.onInterstitialAdPlayError(error, pid);
    }

    @Override
    protected void playStart(String pid) {
        mListener.onInterstitialAdPlayStart(pid);
    }

    @Override
    protected void clicked(String pid) {
        mListener.onInterstitialAdClicked(pid);
    }

    @Override
    protected void closed(String pid) {
        mListener.onInterstitialAdPlayEnd(pid);
        mListener.onInterstitialAdClosed(pid);
    }
}
