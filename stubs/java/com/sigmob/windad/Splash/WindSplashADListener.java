package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

/** Stand-in for the Sigmob SDK's splash listener. */
public interface WindSplashADListener {
    void onSplashAdShow(String placementId);

    void onSplashAdLoadSuccess(String placementId);

    void onSplashAdLoadFail(WindAdError error, String placementId);

    void onSplashAdShowError(WindAdError error, String placementId);

    void onSplashAdClick(String placementId);

    void onSplashAdClose(String placementId);

    void onSplashAdSkip(String placementId);
}
