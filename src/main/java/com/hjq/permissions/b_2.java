package com.hjq.permissions;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public interface b_2 {

    /**
     * 申请权限
     */
    default void requestPermissions(Activity activity, List<String> permissions, c_2 callback) {
        // The list is copied before p receives it, so later changes by the caller do not reach the
        // request.
        p.a(activity, new ArrayList<>(permissions), this, callback);
    }

    /**
     * 授予权限回调
     */
    default void a(Activity activity, List<String> permissions, List<String> grantedList, boolean allGranted, c_2 callback) {

        // With no callback, the result is ignored.
        if (callback == null) {
            return;
        }
        callback.a(grantedList, allGranted);
    }

    /**
     * 拒绝权限回调
     */
    default void b(Activity activity, List<String> permissions, List<String> deniedList, boolean doNotAskAgain, c_2 callback) {

        // With no callback, the result is ignored.
        if (callback == null) {
            return;
        }
        callback.b(deniedList, doNotAskAgain);
    }
}
