package com.hjq.permissions;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * This sits between a request and its callback. Overriding the default methods changes how a
 * request starts or how its result reaches the caller.
 */
public interface IPermissionInterceptor {

    /**
     * 申请权限
     */
    default void requestPermissions(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        // The list is copied before PermissionRequest receives it, so later changes by the caller do not reach the
        // request.
        PermissionRequest.start(activity, new ArrayList<>(permissions), this, callback);
    }

    /**
     * 授予权限回调
     */
    default void grantedPermissions(Activity activity, List<String> permissions, List<String> grantedList, boolean allGranted, OnPermissionCallback callback) {

        // With no callback, the result is ignored.
        if (callback == null) {
            return;
        }
        // PermissionRequest only calls this when nothing was denied, so allGranted arrives as true
        // from there.
        callback.onGranted(grantedList, allGranted);
    }

    /**
     * 拒绝权限回调
     */
    default void deniedPermissions(Activity activity, List<String> permissions, List<String> deniedList, boolean doNotAskAgain, OnPermissionCallback callback) {

        // With no callback, the result is ignored.
        if (callback == null) {
            return;
        }
        callback.onDenied(deniedList, doNotAskAgain);
    }
}
