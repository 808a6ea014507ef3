/*
 * Wraps one vivo express view as a GroMore native ad, returning it as the express view and
 * relaying its video events to the framework through a media listener. VivoNativeAdapter creates
 * one per ready ad and also calls its show and click callbacks.
 */
package com.vallaria.ad.gromore.adapter.vivo;

import android.view.View;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vallaria.yoyoplat.util.LogUtil;

public class VivoNativeAd extends GMCustomNativeAd {

    /**
     * Stays null when the constructor gets null; getExpressView then returns null and no listener
     * is attached.
     */
    VivoNativeExpressView vivoNativeExpressView;

    public VivoNativeAd(VivoNativeExpressView nativeExpressView) {
        if (nativeExpressView != null) {
            vivoNativeExpressView = nativeExpressView;
            // Start, pause, error and completion are forwarded; play and cached events are
            // ignored.
            vivoNativeExpressView.setMediaListener(new MediaListener() {
                @Override
                public void onVideoStart() {
                    callNativeVideoStart();
                }

                @Override
                public void onVideoPause() {
                    callNativeVideoPause();
                }

                @Override
                public void onVideoPlay() {
                }

                @Override
                public void onVideoError(VivoAdError vivoAdError) {
                    LogUtil.d(VivoAdapterConfig.TAG, "Native onVideoError");
                    // A null error is reported as code 0 with a fixed message, so the framework
                    // always gets an error object.
                    if (vivoAdError != null) {
                        callNativeVideoError(new GMCustomAdError(vivoAdError.getCode(), vivoAdError.getMsg()));
                    } else {
                        callNativeVideoError(new GMCustomAdError(0, "未知"));
                    }
                }

                @Override
                public void onVideoCompletion() {
                    LogUtil.d(VivoAdapterConfig.TAG, "Native onVideoCompletion");
                    callNativeVideoCompleted();
                }

                @Override
                public void onVideoCached() {
                }
            });
        }
    }

    @Override
    public View getExpressView() {
        return vivoNativeExpressView;
    }
}
