package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 按 Android 版本处理权限判断的接口
 */
interface IPermissionDelegate {

    /**
     * 是否已授予该权限
     */
    boolean isGrantedPermission(Context context, String permission);

    /**
     * 是否被永久拒绝（拒绝且不再询问）
     */
    boolean isPermissionPermanentDenied(Activity activity, String permission);

    /**
     * 该权限的设置页 Intent
     */
    Intent getPermissionIntent(Context context, String permission);
}
