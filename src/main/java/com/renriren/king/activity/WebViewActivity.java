/*
 * Shows one web page named in an Intent extra: start packs the URL and a title-bar flag into the
 * Intent, and onCreate reads them back, enables JavaScript and DOM storage, and keeps the title
 * text in step with the page title. Back steps through page history before closing, and onDestroy
 * releases the WebView.
 */
package com.renriren.king.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renriren.king.R;
import com.renriren.king.log.Logger;

/**
 * 打开网页（协议、隐私政策、帮助中心等）
 */
public class WebViewActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SHOW_TITLE = "showTitle";

    private WebView webView;

    /**
     * @param showTitle 是否显示带返回键和网页标题的标题栏
     */
    public static void start(Context context, String url, boolean showTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        // NEW_TASK lets start be called with a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed launch is only logged; the caller gets no error.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("WebViewActivity", "start Exception: " + e);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView titleTv = findViewById(R.id.tv_web_title);
        // The flag defaults to true, so an Intent without the extra shows the title bar.
        findViewById(R.id.web_title_bar).setVisibility(
                getIntent().getBooleanExtra(EXTRA_SHOW_TITLE, true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_web_back).setOnClickListener(v -> onBackPressed());

        webView = findViewById(R.id.web_view_page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleTv.setText(title);
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL extra the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            // Nulling the field makes onBackPressed skip the WebView after it is destroyed.
            webView = null;
        }
        super.onDestroy();
    }
}
