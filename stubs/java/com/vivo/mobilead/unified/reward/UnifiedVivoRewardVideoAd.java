package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.VivoFullScreenAd;

/**
 * Stand-in for the vivo ad SDK's reward video (see VivoFullScreenAd): a load with a position id
 * reports ready and then, to a media listener, cached; show opens a placeholder screen; closing it
 * completes the video, verifies the reward, then closes.
 */
public class UnifiedVivoRewardVideoAd extends VivoFullScreenAd {
    private final Context mContext;
    private final UnifiedVivoRewardVideoAdListener mListener;

    public UnifiedVivoRewardVideoAd(Context context, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        super("reward", params);
        mContext = context;
        mListener = listener;
    }

    public void showAd(Activity activity) {
        showOn(activity != null ? activity : mContext instanceof Activity ? (Activity) mContext : null);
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
        mListener.onRewardVerify();
        mListener.onAdClose();
    }
}
