package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 按 Android 版本处理权限判断的接口
 */
interface g {

    /**
     * 是否已授予该权限
     */
    boolean a(Context context, String permission);

    /**
     * 是否被永久拒绝（拒绝且不再询问）
     */
    boolean a(Activity activity, String permission);

    /**
     * 该权限的设置页 Intent
     */
    Intent b(Context context, String permission);
}
