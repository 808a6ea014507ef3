package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请入口：s.a(activity).a(权限...).a(回调)
 */
public final class s {

    /**
     * 申请拦截器，默认交给 p 向系统申请
     */
    private static final b_2 INTERCEPTOR = new b_2() {
    };

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private s(Activity activity) {
        this.activity = activity;
    }

    public static s a(Activity activity) {
        return new s(activity);
    }

    /**
     * 添加要申请的权限
     */
    public s a(String... permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    /**
     * 发起申请：已全部授予时直接回调，否则向系统申请
     */
    public void a(c_2 callback) {
        // 没有要申请的权限时什么也不做
        if (permissions.isEmpty()) {
            return;
        }
        if (e.a((Context) activity, permissions)) {
            if (callback != null) {
                callback.a(new ArrayList<>(permissions), true);
            }
            return;
        }
        INTERCEPTOR.requestPermissions(activity, permissions, callback);
    }
}
