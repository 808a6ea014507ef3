/*
 * Opens a URL through an ACTION_VIEW intent and reports success as a boolean.
 */
package com.renriren.king.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renriren.king.log.Logger;

public class DeepLinkUtils {
    /**
     * 用系统 Intent 打开链接（deeplink 或网页）
     *
     * @return 是否成功打开
     */
    public static boolean openDeepLink(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-activity context, such as the application, start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error("DeepLinkUtils", "open " + url + " failed: " + e);
            return false;
        }
    }
}
