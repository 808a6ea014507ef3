/*
 * Static bridge from the game script into Java: each static method forwards its arguments,
 * unchanged, to the single registered IjsCallback. The callback lives in a static field but is set
 * through an instance method, so setCallback on any instance replaces it for every caller. When
 * none is set, void calls are dropped and calls with results return fixed defaults.
 */
package com.renriren.king.JsAndroidTrans;

/**
 * Cocos 游戏通过反射调用的静态入口（游戏 -> Java），每个调用转给 GameActivity 注册的回调。
 */
public class CocosCallAndroid {
    /**
     * Static, so it is shared by every caller and outlives whichever object registered it; it
     * stays null until setCallback runs.
     */
    private static IjsCallback callback;

    /**
     * Implemented by the host page; each method mirrors the static method below with the same name
     * and arguments.
     */
    public interface IjsCallback {
        void newInterstitialAdLoad(String adConfig);

        void interstitialAdLoad(String adConfig);

        void interstitialAdShow(String adId);

        void rewardedVideoAdLoad(String adConfig);

        void rewardedVideoAdShow(String adId);

        void getUserInfo();

        void wxLogin();

        void setSplashAdId(String adConfig);

        void gameLoadSuccess();

        void openSettingPage(String userIdBean);

        void nativeAdLoad(String adConfig);

        void nativeAdShow(String adId);

        void nativeAdClose();

        void report(String eventName, String reportJson);

        void post(String url, String body, String params, String callbackName);

        int getNetworkType();

        void gameLoadProgress(int progress);

        void showLoading();

        void hideLoading();

        void openUrl(String url);

        boolean checkLoadFinish();

        void updateGameInfo(String gameInfo);

        boolean isDebugMode();

        void showExitDialogCallback(boolean isShow);

        void onExitDialogCancel(int isClose);

        void onClickExitDialogExit();

        void bannerAdLoad(String adConfig);

        void bannerAdClose();
    }

    /**
     * Instance method writing the static field; the last call wins, and passing null turns every
     * forwarder back into a no-op.
     */
    public void setCallback(IjsCallback jsCallback) {
        callback = jsCallback;
    }

    /** 空调用，只为提前加载本类 */
    public static void noting() {
    }

    /**
     * Kept apart from interstitialAdLoad; each reaches the callback under its own name.
     */
    public static void newInterstitialAdLoad(String adConfig) {
        // Because of the null check, calls made before registration are dropped, not queued.
        if (callback != null) callback.newInterstitialAdLoad(adConfig);
    }

    public static void interstitialAdLoad(String adConfig) {
        if (callback != null) callback.interstitialAdLoad(adConfig);
    }

    public static void interstitialAdShow(String adId) {
        if (callback != null) callback.interstitialAdShow(adId);
    }

    public static void rewardedVideoAdLoad(String adConfig) {
        if (callback != null) callback.rewardedVideoAdLoad(adConfig);
    }

    public static void rewardedVideoAdShow(String adId) {
        if (callback != null) callback.rewardedVideoAdShow(adId);
    }

    public static void getUserInfo() {
        if (callback != null) callback.getUserInfo();
    }

    public static void wxLogin() {
        if (callback != null) callback.wxLogin();
    }

    public static void setSplashAdId(String adConfig) {
        if (callback != null) callback.setSplashAdId(adConfig);
    }

    public static void gameLoadSuccess() {
        if (callback != null) callback.gameLoadSuccess();
    }

    public static void openSettingPage(String userIdBean) {
        if (callback != null) callback.openSettingPage(userIdBean);
    }

    public static void nativeAdLoad(String adConfig) {
        if (callback != null) callback.nativeAdLoad(adConfig);
    }

    public static void nativeAdShow(String adId) {
        if (callback != null) callback.nativeAdShow(adId);
    }

    public static void nativeAdClose() {
        if (callback != null) callback.nativeAdClose();
    }

    public static void report(String eventName, String reportJson) {
        if (callback != null) callback.report(eventName, reportJson);
    }

    public static void post(String url, String body, String params, String callbackName) {
        // All four strings are handed over unchanged; making the request is left to the callback.
        if (callback != null) callback.post(url, body, params, callbackName);
    }

    public static int getNetworkType() {
        // Without a callback this reports 0, whatever network the device is on.
        return callback != null ? callback.getNetworkType() : 0;
    }

    public static void gameLoadProgress(int progress) {
        // The progress value is passed through without any range check.
        if (callback != null) callback.gameLoadProgress(progress);
    }

    public static void showLoading() {
        if (callback != null) callback.showLoading();
    }

    public static void hideLoading() {
        if (callback != null) callback.hideLoading();
    }

    public static void openUrl(String url) {
        if (callback != null) callback.openUrl(url);
    }

    public static boolean checkLoadFinish() {
        // Reports false while no callback is set, so the game sees loading as unfinished until the
        // host registers.
        return callback != null && callback.checkLoadFinish();
    }

    public static void updateGameInfo(String gameInfo) {
        if (callback != null) callback.updateGameInfo(gameInfo);
    }

    public static boolean isDebugMode() {
        // Debug mode reads as off when no callback is set.
        return callback != null && callback.isDebugMode();
    }

    public static void showExitDialogCallback(boolean isShow) {
        if (callback != null) callback.showExitDialogCallback(isShow);
    }

    public static void onExitDialogCancel(int isClose) {
        // The int is passed through as is; its meaning is decided by the callback.
        if (callback != null) callback.onExitDialogCancel(isClose);
    }

    public static void onClickExitDialogExit() {
        if (callback != null) callback.onClickExitDialogExit();
    }

    public static void bannerAdLoad(String adConfig) {
        if (callback != null) callback.bannerAdLoad(adConfig);
    }

    public static void bannerAdClose() {
        if (callback != null) callback.bannerAdClose();
    }
}
