/*
 * For apps targeting SDK 33 or higher, read and write external storage are reported as never
 * granted and always permanently denied, without asking the system; below 33, or for other
 * permissions, the earlier checks decide.
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

/**
 * Android 13.0：目标版本 33 起不再授予读写存储权限（媒体改由 READ_MEDIA_* 权限），系统直接拒绝
 */
class PermissionDelegateImplV33 extends PermissionDelegateImplV31 {

    @Override
    public boolean isGrantedPermission(Context context, String permission) {
        // The short-circuit skips the system check entirely for these two permissions.
        return !isRetiredStoragePermission(context, permission) && super.isGrantedPermission(context, permission);
    }

    @Override
    public boolean isPermissionPermanentDenied(Activity activity, String permission) {
        return isRetiredStoragePermission(activity, permission) || super.isPermissionPermanentDenied(activity, permission);
    }

    private static boolean isRetiredStoragePermission(Context context, String permission) {
        return AndroidVersion.getTargetSdkVersion(context) >= 33 && (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission));
    }
}
