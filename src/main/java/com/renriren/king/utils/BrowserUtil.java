/*
 * Delegates to DeepLinkUtils.openDeepLink, so it returns false for a null context or an empty URL.
 */
package com.renriren.king.utils;

import android.content.Context;

public class BrowserUtil {
    /**
     * 交给系统浏览器打开
     */
    public static boolean openInBrowser(Context context, String url) {
        return DeepLinkUtils.openDeepLink(context, url);
    }
}
