/*
 * Permission checks for devices without runtime permissions: a permission counts as granted when
 * the system reports it granted to this process, it is never permanently denied, and its settings
 * page is the app details screen.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

/**
 * Android 6.0 以下：没有运行时权限，清单中声明的权限在安装时即已授予
 */
class PermissionDelegateImplBase implements IPermissionDelegate {

    @Override
    public boolean isGrantedPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isPermissionPermanentDenied(Activity activity, String permission) {
        return false;
    }

    @Override
    public Intent getPermissionIntent(Context context, String permission) {
        // The package Uri points the details screen at this app.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }
}
