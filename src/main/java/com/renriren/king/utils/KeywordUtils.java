/*
 * Colors every non-overlapping occurrence of a keyword in a text.
 */
package com.renriren.king.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class KeywordUtils {
    /**
     * 把 text 中出现的 keyword 标成 color 颜色
     */
    public static CharSequence highlight(String text, String keyword, int color) {
        if (TextUtils.isEmpty(text)) {
            // Empty or null text yields an empty string; an empty keyword yields the text with no
            // styling.
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            int start = text.indexOf(keyword);
            while (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after each match, so 'aa' in 'aaa' is marked once, at index
                // 0.
                start = text.indexOf(keyword, start + keyword.length());
            }
        }
        return spannable;
    }
}
