package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

/**
 * Android 11.0：目标版本 30 起写存储权限不再多给任何访问，按读存储权限判断
 */
class m extends l {

    @Override
    public boolean a(Context context, String permission) {
        return super.a(context, c(context, permission));
    }

    @Override
    public boolean a(Activity activity, String permission) {
        return super.a(activity, c(activity, permission));
    }

    private static String c(Context context, String permission) {
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && a_2.a(context) >= 30) {
            return Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        return permission;
    }
}
