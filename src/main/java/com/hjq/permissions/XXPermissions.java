/*
 * Fluent request builder: with makes a builder for an activity, permission collects names without
 * duplicates, and request either reports success at once when every name is already granted or
 * hands the list to the default interceptor, which starts a PermissionRequest.
 */
package com.hjq.permissions;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请入口：XXPermissions.with(activity).permission(权限...).request(回调)
 */
public final class XXPermissions {

    /**
     * 申请拦截器，默认交给 PermissionRequest 向系统申请
     */
    private static final IPermissionInterceptor INTERCEPTOR = new IPermissionInterceptor() {
    };

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /**
     * 添加要申请的权限
     */
    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            // Keeps first-added order; for example permission(A, B, A) leaves the list as [A, B].
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    /**
     * 发起申请：已全部授予时直接回调，否则向系统申请
     */
    public void request(OnPermissionCallback callback) {
        // 没有要申请的权限时什么也不做
        if (permissions.isEmpty()) {
            return;
        }
        if (PermissionApi.isGrantedPermissions(activity, permissions)) {
            if (callback != null) {
                // A copy is passed so the callback cannot change this builder's list.
                callback.onGranted(new ArrayList<>(permissions), true);
            }
            return;
        }
        INTERCEPTOR.requestPermissions(activity, permissions, callback);
    }
}
