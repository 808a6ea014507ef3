/*
 * Runtime-permission checks layered on the base class, which still supplies the settings Intent.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Android 6.0：运行时权限，拒绝且系统不再给出说明即为永久拒绝
 */
class PermissionDelegateImplV23 extends PermissionDelegateImplBase {

    @Override
    public boolean isGrantedPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isPermissionPermanentDenied(Activity activity, String permission) {
        // This is also true before the permission was ever requested, since the system then offers
        // no rationale either.
        return !isGrantedPermission(activity, permission) && !activity.shouldShowRequestPermissionRationale(permission);
    }
}
