package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Static entry points for permission checks; every check goes to the single g picked when the
 * class loads.
 */
final class e {

    /**
     * 针对不同的安卓版本做不同的处理
     */
    private static g a;

    static {
        // The checks run from the newest release down. Each test is >=, so moving an older check
        // up would pick its handler on newer devices too.
        if (a_2.b()) {
            a = new o();
        } else if (a_2.c()) {
            a = new n();
        } else if (a_2.d()) {
            a = new m();
        } else if (a_2.e()) {
            a = new l();
        } else if (a_2.f()) {
            a = new k();
        } else if (a_2.g()) {
            a = new j();
        } else if (a_2.h()) {
            a = new i();
        } else {
            // This is the fallback for devices below Android 6.0 (API 23).
            a = new h();
        }
    }

    /**
     * 判断是否有权限-context
     */
    static boolean a(Context context, String permission) {
        return a.a(context, permission);
    }

    /**
     * 判断是否有权限-activity
     */
    static boolean a(Activity activity, String permission) {
        return a.a(activity, permission);
    }

    /**
     * 根据权限获取对应的 Intent
     */
    static Intent b(Context context, String permission) {
        return a.b(context, permission);
    }

    /**
     * 单个权限的判断，交给 q 处理
     */
    static boolean a(String permission) {
        return q.a(permission);
    }

    /**
     * 列表中是否有任一权限满足 a(String)
     */
    static boolean a(List<String> allPermissions) {
        // A null or empty list returns false.
        if (allPermissions == null || allPermissions.isEmpty()) {
            return false;
        }

        for (String permission : allPermissions) {
            if (a(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否所有权限都已经授予
     */
    static boolean a(Context context, List<String> permissions) {

        // A null or empty list returns false, not true, so "all granted" needs at least one
        // permission.
        if (permissions == null || permissions.isEmpty()) {
            return false;
        }

        for (String permission : permissions) {
            if (!a(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否包含任一权限
     */
    static boolean a(Activity activity, List<String> permissions) {

        for (String permission : permissions) {
            if (a(activity, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 得到拒绝的权限列表
     */
    static List<String> a(List<String> permissionArray, int[] grantResults) {
        // permissionArray must line up with grantResults and hold at least as many entries. For
        // example, [A, B] with [0, -1] gives [B].
        List<String> deniedPermissionList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissionList.add(permissionArray.get(i));
            }
        }

        return deniedPermissionList;
    }

    /**
     * 得到已获取的权限列表
     */
    static List<String> b(List<String> permissionArray, int[] grantResults) {
        List<String> successPermissionList = new ArrayList<>();

        // The same alignment applies here; a result that is neither GRANTED nor DENIED ends up in
        // neither list.
        for (int i = 0; i < grantResults.length; i++) {

            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                successPermissionList.add(permissionArray.get(i));
            }
        }

        return successPermissionList;
    }
}
