package com.vallaria.ad.utils;

import android.graphics.Paint;
import android.widget.TextView;

public class StringUtil {

    /**
     * Also true for blank text and for "null" in any case, so " NULL " counts as null.
     */
    public static boolean isNull(String s) {
        return s == null || s.trim().isEmpty() || "null".equalsIgnoreCase(s.trim());
    }

    /**
     * s itself, or def when s is null or blank.
     */
    public static String notNull(String s, String def) {
        // A kept s is returned untrimmed.
        return isNull(s) ? def : s;
    }

    /**
     * The TextView's text with line breaks inserted wherever a line would exceed width px in
     * the view's paint; each wrapped continuation line starts with indent.
     */
    public static String autoSplitText(TextView tv, int width, String indent) {
        String raw = tv.getText().toString();
        // A zero or negative width returns the text unchanged.
        if (width <= 0) {
            return raw;
        }
        Paint paint = tv.getPaint();
        StringBuilder sb = new StringBuilder();
        // \r is removed first. The -1 limit keeps trailing empty lines, so existing line breaks
        // all survive.
        String[] lines = raw.replace("\r", "").split("\n", -1);
        for (int l = 0; l < lines.length; l++) {
            if (l > 0) {
                sb.append('\n');
            }
            String line = lines[l];
            float lineWidth = 0;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                float w = paint.measureText(String.valueOf(c));
                // lineWidth > 0 lets a line hold at least one character, so a character wider than
                // width is still placed, on a line of its own.
                if (lineWidth + w > width && lineWidth > 0) {
                    sb.append('\n').append(indent);
                    // The indent counts toward the width of the new line.
                    lineWidth = paint.measureText(indent);
                }
                sb.append(c);
                lineWidth += w;
            }
        }
        return sb.toString();
    }
}
