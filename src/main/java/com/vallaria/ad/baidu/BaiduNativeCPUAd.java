package com.vallaria.ad.baidu;

/**
 * Baidu content (CPU) ads: the Baidu app id they use, set when the Baidu SDK is initialised.
 */
public class BaiduNativeCPUAd {
    /**
     * Public and mutable; it holds no id until it is assigned at SDK setup, so read it only after
     * that.
     */
    public static String APP_ID = "";
}
