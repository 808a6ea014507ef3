/*
 * JavaScript interface object for a WebView: every method marked with JavascriptInterface can be
 * called from page script and forwards to the callback set through setCallback, doing nothing
 * while none is set. Unlike CocosCallAndroid, the callback is an instance field, so each
 * registered object keeps its own.
 */
package com.renriren.king.JsAndroidTrans;

import android.webkit.JavascriptInterface;

/**
 * H5 游戏的 JS 接口 "yy"（JS -> Java），每个调用转给 MainActivity 设置的回调。
 */
public class JsCallAndroidInfo {
    /**
     * Null until setCallback runs; calls from script before then are dropped.
     */
    private IjsCallback callback;

    public interface IjsCallback {
        void interstitialAdLoad(String adConfig);

        void interstitialAdShow(String adId);

        void rewardedVideoAdLoad(String adConfig);

        void rewardedVideoAdShow(String adId);

        void nativeAdLoad(String adConfig);

        void nativeAdShow(String adId);

        void getUserInfo();

        void wxLogin();

        void setSplashAdId(String adId);

        void gameLoadSuccess();

        void openSettingPage(String userIdBean);

        void report(String eventId, String eventValue);

        void post(String url, String body, String callbackName);

        int getNetworkType();

        void gameLoadProgress(int progress);
    }

    /**
     * Can be called again to swap or clear the receiver; null turns every method back into a
     * no-op.
     */
    public void setCallback(IjsCallback callback) {
        this.callback = callback;
    }

    /**
     * Only methods with this annotation are visible to script; a new method without it could not
     * be reached from the page.
     */
    @JavascriptInterface
    public void interstitialAdLoad(String adConfig) {
        // WebView runs these calls on its own background thread, not the main thread, so the
        // callback must move any UI work itself.
        if (callback != null) callback.interstitialAdLoad(adConfig);
    }

    @JavascriptInterface
    public void interstitialAdShow(String adId) {
        if (callback != null) callback.interstitialAdShow(adId);
    }

    @JavascriptInterface
    public void rewardedVideoAdLoad(String adConfig) {
        if (callback != null) callback.rewardedVideoAdLoad(adConfig);
    }

    @JavascriptInterface
    public void rewardedVideoAdShow(String adId) {
        if (callback != null) callback.rewardedVideoAdShow(adId);
    }

    @JavascriptInterface
    public void nativeAdLoad(String adConfig) {
        if (callback != null) callback.nativeAdLoad(adConfig);
    }

    @JavascriptInterface
    public void nativeAdShow(String adId) {
        if (callback != null) callback.nativeAdShow(adId);
    }

    @JavascriptInterface
    public void getUserInfo() {
        if (callback != null) callback.getUserInfo();
    }

    @JavascriptInterface
    public void wxLogin() {
        if (callback != null) callback.wxLogin();
    }

    @JavascriptInterface
    public void setSplashAdId(String adId) {
        if (callback != null) callback.setSplashAdId(adId);
    }

    @JavascriptInterface
    public void gameLoadSuccess() {
        if (callback != null) callback.gameLoadSuccess();
    }

    @JavascriptInterface
    public void openSettingPage(String userIdBean) {
        if (callback != null) callback.openSettingPage(userIdBean);
    }

    @JavascriptInterface
    public void report(String eventId, String eventValue) {
        if (callback != null) callback.report(eventId, eventValue);
    }

    @JavascriptInterface
    public void post(String url, String body, String callbackName) {
        // Takes three strings, one fewer than CocosCallAndroid.post.
        if (callback != null) callback.post(url, body, callbackName);
    }

    @JavascriptInterface
    public int getNetworkType() {
        // Returns 0 to script when no callback is set.
        return callback != null ? callback.getNetworkType() : 0;
    }

    @JavascriptInterface
    public void gameLoadProgress(int progress) {
        if (callback != null) callback.gameLoadProgress(progress);
    }
}
