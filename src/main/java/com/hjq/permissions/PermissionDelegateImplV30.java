/*
 * Adds a mapping on top of the earlier checks: when the app targets SDK 30 or higher, both checks
 * for the write storage permission are answered by checking read storage instead, and other
 * permissions pass through unchanged.
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

/**
 * Android 11.0：目标版本 30 起写存储权限不再多给任何访问，按读存储权限判断
 */
class PermissionDelegateImplV30 extends PermissionDelegateImplV29 {

    @Override
    public boolean isGrantedPermission(Context context, String permission) {
        return super.isGrantedPermission(context, effectivePermission(context, permission));
    }

    @Override
    public boolean isPermissionPermanentDenied(Activity activity, String permission) {
        return super.isPermissionPermanentDenied(activity, effectivePermission(activity, permission));
    }

    private static String effectivePermission(Context context, String permission) {
        // Example: WRITE_EXTERNAL_STORAGE with target 29 stays as it is; with target 30 it becomes
        // READ_EXTERNAL_STORAGE.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && AndroidVersion.getTargetSdkVersion(context) >= 30) {
            return Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        return permission;
    }
}
