package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

/**
 * Android 13.0：目标版本 33 起不再授予读写存储权限（媒体改由 READ_MEDIA_* 权限），系统直接拒绝
 */
class o extends n {

    @Override
    public boolean a(Context context, String permission) {
        return !c(context, permission) && super.a(context, permission);
    }

    @Override
    public boolean a(Activity activity, String permission) {
        return c(activity, permission) || super.a(activity, permission);
    }

    private static boolean c(Context context, String permission) {
        return a_2.a(context) >= 33 && (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission));
    }
}
