/*
 * Configures an X5 WebView and forwards its page, progress, title, console, scroll and
 * file-chooser events to one optional WebViewListener. Each constructor runs setup(), which
 * enables JavaScript and DOM storage, fits wide pages to the view and installs both clients; URL
 * overriding is delegated to handleUrl() so subclasses can take links. A page's error flag is
 * reset when it starts, set by any received error, and reported through onFinish. release() drops
 * the listener before tearing the view down, so no callback reaches it during destruction.
 */
package com.renriren.king.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renriren.king.log.Logger;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * X5 WebView：开启 JS/存储，把加载进度、标题、错误等转给 WebViewListener，release 时销毁。
 */
public class WeakWebViewX5 extends WebView {
    private static final String TAG = "WeakWebViewX5";
    /**
     * Optional and cleared by release(), so every forward checks it for null.
     */
    protected WebViewListener listener;
    /**
     * Reset by onPageStarted, set by onReceivedError, read by onPageFinished.
     */
    private boolean pageError;

    public WeakWebViewX5(Context context) {
        super(context);
        setup();
    }

    public WeakWebViewX5(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public WeakWebViewX5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setup() {
        WebSettings settings = getSettings();
        // If settings are unavailable only the clients are installed.
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true stops the WebView from loading the URL; subclasses decide through
                // handleUrl().
                return handleUrl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageError = false;
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    // An error since the page started turns this into onFinish(false).
                    listener.onFinish(!pageError);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                pageError = true;
                Logger.error(TAG, "onReceivedError " + errorCode + " " + description);
                if (listener != null) {
                    listener.onError(errorCode, description);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (listener != null) {
                    listener.onConsoleMessage(consoleMessage);
                }
                // Forwarding doesn't consume the message; the superclass result is still returned.
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Without a listener false leaves the chooser to the WebView's default handling;
                // true means the listener has taken filePathCallback and must answer it.
                if (listener == null) {
                    return false;
                }
                listener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                return true;
            }
        });
    }

    /**
     * @return true 表示链接已处理，WebView 不再加载
     */
    protected boolean handleUrl(WebView view, String url) {
        return false;
    }

    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // The superclass updates its scroll state first, then the listener hears the same offsets.
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (listener != null) {
            listener.onScrollChanged(left, top, oldLeft, oldTop);
        }
    }

    /**
     * 停止加载并销毁，之后不可再使用
     */
    public void release() {
        // Cleared first so teardown triggers no listener callbacks.
        listener = null;
        stopLoading();
        // Detached from its parent before destroy() so the layout no longer holds the destroyed
        // view.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    /**
     * 页面事件回调；只弱引用 Context，避免泄漏
     */
    public abstract static class WebViewListener {
        /**
         * Subclasses read the Context through get(), which returns null once it has been
         * collected.
         */
        protected final WeakReference<Context> contextRef;

        public WebViewListener(Context context) {
            contextRef = new WeakReference<>(context);
        }

        public abstract void onStart();

        public abstract void onProgress(int progress);

        public abstract void onFinish(boolean success);

        public abstract void onError(int errorCode, String description);

        public abstract void onReceivedTitle(String title);

        public abstract void onScrollChanged(int left, int top, int oldLeft, int oldTop);

        public abstract void onConsoleMessage(ConsoleMessage consoleMessage);

        public abstract void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                               WebChromeClient.FileChooserParams fileChooserParams);
    }
}
