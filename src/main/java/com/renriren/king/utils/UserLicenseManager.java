/*
 * Builds spannable text in which every occurrence of the agreement phrase and the privacy phrase
 * is a tappable link opening the matching page in WebViewActivity. Each phrase is scanned
 * separately over the original string, and each match gets its own span.
 */
package com.renriren.king.utils;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renriren.king.activity.WebViewActivity;

/**
 * 用户协议/隐私政策文字链接
 */
public class UserLicenseManager {
    public static final String USER_AGREEMENT_URL = "http://static.content.example/nongjiadayuan/html/farmhouse_agreement.html";
    public static final String PRIVACY_URL = "http://static.content.example/nongjiadayuan/html/farmhouse__privacy.html";
    /**
     * Full-alpha ARGB colour for link text, which is also drawn without underline.
     */
    private static final int LINK_COLOR = 0xFF3A8CFF;

    private final Application application;

    public UserLicenseManager(Application application) {
        this.application = application;
    }

    /**
     * 把 text 中的 agreementText、privacyText 变成可点击的链接，分别打开用户协议和隐私政策
     */
    public SpannableStringBuilder createClickableText(String text, String agreementText, String privacyText) {
        // The builder starts with the same characters as text, so indexes found in text are valid
        // span positions.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        addLink(builder, text, agreementText, USER_AGREEMENT_URL);
        addLink(builder, text, privacyText, PRIVACY_URL);
        return builder;
    }

    private void addLink(SpannableStringBuilder builder, String text, String word, String url) {
        // A null or empty word gives no link; an empty word would match at the same index forever.
        int start = word == null || word.isEmpty() ? -1 : text.indexOf(word);
        while (start >= 0) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Uses the Application passed to the constructor, not the view's context.
                    WebViewActivity.start(application, url, true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(LINK_COLOR);
                    ds.setUnderlineText(false);
                }
            }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching from the end of the last match finds non-overlapping occurrences: "ab ab"
            // with word "ab" gets spans 0-2 and 3-5.
            start = text.indexOf(word, start + word.length());
        }
    }
}
