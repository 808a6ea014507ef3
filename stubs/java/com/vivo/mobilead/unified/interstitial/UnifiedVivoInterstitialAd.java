package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.VivoFullScreenAd;

/**
 * Stand-in for the vivo ad SDK's interstitial (image or video; see VivoFullScreenAd): a load with a
 * position id reports ready and then, to a media listener, cached; show opens a placeholder screen
 * reporting show, click, video completion and close.
 */
public class UnifiedVivoInterstitialAd extends VivoFullScreenAd {
    private final Activity mActivity;
    private final UnifiedVivoInterstitialAdListener mListener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        super("interstitial", params);
        mActivity = activity;
        mListener = listener;
    }

    public void loadVideoAd() {
        loadAd();
    }

    public void showAd() {
        showVideoAd(mActivity);
    }

    public void showVideoAd(Activity activity) {
        showOn(activity);
    }

    @Override
    protected void failed(VivoAdError error) {
        mListener.onAdFailed(error);
    }

    @Override
    protected void ready() {
        mListener.onAdReady();
    }

    @Override
    protected void shown() {
        mListener.onAdShow();
    }

    @Override
    protected void clicked() {
        mListener.onAdClick();
    }

    @Override
    protected void closed() {
        mListener.onAdClose();
    }
}
