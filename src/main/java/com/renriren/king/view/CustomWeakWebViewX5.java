/*
 * A WeakWebViewX5 whose URL hook keeps http and https links in the WebView and hands every other
 * scheme to DeepLinkUtils, unless overriding is switched off.
 */
package com.renriren.king.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.URLUtil;

import com.renriren.king.utils.DeepLinkUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * 游戏页用的 X5 WebView：开启 overrideUrlLoading 时，非 http(s) 链接交给系统打开（如唤起其他应用）
 */
public class CustomWeakWebViewX5 extends WeakWebViewX5 {
    /**
     * On by default; when off, every URL loads in the WebView.
     */
    private boolean overrideUrlLoading = true;

    public CustomWeakWebViewX5(Context context) {
        super(context);
    }

    public CustomWeakWebViewX5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWeakWebViewX5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOverrideUrlLoading(boolean overrideUrlLoading) {
        this.overrideUrlLoading = overrideUrlLoading;
    }

    @Override
    protected boolean handleUrl(WebView view, String url) {
        // false lets the WebView load the link itself; true means it was handed off and the
        // WebView doesn't load it.
        if (!overrideUrlLoading || URLUtil.isNetworkUrl(url)) {
            return false;
        }
        DeepLinkUtils.openDeepLink(getContext(), url);
        return true;
    }
}
