package com.vallaria.ad.contract;

/**
 * Result of fetching the ad configuration.
 */
public interface AdContract {
    /**
     * Callbacks for whoever waits on the ad configuration fetch; onAdFail carries the reason.
     */
    interface View {
        void onAdSuccess();

        void onAdFail(String msg);
    }
}
