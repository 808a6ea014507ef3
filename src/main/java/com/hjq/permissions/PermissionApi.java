/*
 * Routes permission queries to one version-specific delegate that the static initializer picks
 * once, testing from the newest API level down, so that the first matching branch wins.
 * Single-permission calls go straight to that delegate. The list helpers loop over those calls,
 * and the two result helpers pair a permission list with an Android grant-result array by index.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Static entry points for permission checks; every check goes to the single IPermissionDelegate picked when the
 * class loads.
 */
final class PermissionApi {

    /**
     * 针对不同的安卓版本做不同的处理
     */
    private static IPermissionDelegate delegate;

    static {
        // Order matters because each isAndroidN check means ">= that level", so testing an older
        // level first would also catch newer devices; on API 31, isAndroid13 is false and
        // isAndroid12 is true, which gives the V31 delegate.
        if (AndroidVersion.isAndroid13()) {
            delegate = new PermissionDelegateImplV33();
        } else if (AndroidVersion.isAndroid12()) {
            delegate = new PermissionDelegateImplV31();
        } else if (AndroidVersion.isAndroid11()) {
            delegate = new PermissionDelegateImplV30();
        } else if (AndroidVersion.isAndroid10()) {
            delegate = new PermissionDelegateImplV29();
        } else if (AndroidVersion.isAndroid9()) {
            delegate = new PermissionDelegateImplV28();
        } else if (AndroidVersion.isAndroid8()) {
            delegate = new PermissionDelegateImplV26();
        } else if (AndroidVersion.isAndroid6()) {
            delegate = new PermissionDelegateImplV23();
        } else {
            // Devices below API 23 fall through to the base delegate.
            delegate = new PermissionDelegateImplBase();
        }
    }

    /**
     * 判断是否有权限-context
     */
    static boolean isGrantedPermission(Context context, String permission) {
        return delegate.isGrantedPermission(context, permission);
    }

    /**
     * 判断是否有权限-activity
     */
    static boolean isPermissionPermanentDenied(Activity activity, String permission) {
        return delegate.isPermissionPermanentDenied(activity, permission);
    }

    /**
     * 根据权限获取对应的 Intent
     */
    static Intent getPermissionIntent(Context context, String permission) {
        return delegate.getPermissionIntent(context, permission);
    }

    /**
     * 单个权限的判断，交给 SpecialPermissions 处理
     */
    static boolean isSpecialPermission(String permission) {
        // Only membership in SpecialPermissions decides this; the device version plays no part.
        return SpecialPermissions.contains(permission);
    }

    /**
     * 列表中是否有任一权限满足 isSpecialPermission(String)
     */
    static boolean containsSpecialPermission(List<String> allPermissions) {
        // A null or empty list counts as containing no special permission.
        if (allPermissions == null || allPermissions.isEmpty()) {
            return false;
        }

        for (String permission : allPermissions) {
            if (isSpecialPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否所有权限都已经授予
     */
    static boolean isGrantedPermissions(Context context, List<String> permissions) {

        // A null or empty list returns false rather than a vacuous true, so "nothing requested" is
        // never reported as "everything granted".
        if (permissions == null || permissions.isEmpty()) {
            return false;
        }

        for (String permission : permissions) {
            if (!isGrantedPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否包含任一权限
     */
    static boolean isPermissionPermanentDenied(Activity activity, List<String> permissions) {

        // Returns true at the first permanently denied permission; a list with no such entry, or
        // an empty one, gives false.
        for (String permission : permissions) {
            if (isPermissionPermanentDenied(activity, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 得到拒绝的权限列表
     */
    static List<String> getDeniedPermissions(List<String> permissionArray, int[] grantResults) {
        List<String> deniedPermissionList = new ArrayList<>();
        // Walks grantResults by index and reads permissionArray at the same index, so the two must
        // be aligned and permissionArray needs at least grantResults.length entries; for example,
        // [A, B] with [GRANTED, DENIED] yields [B].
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
    static List<String> getGrantedPermissions(List<String> permissionArray, int[] grantResults) {
        List<String> successPermissionList = new ArrayList<>();

        // Uses the same index pairing as getDeniedPermissions; a result equal to neither
        // PackageManager constant ends up in neither list.
        for (int i = 0; i < grantResults.length; i++) {

            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                successPermissionList.add(permissionArray.get(i));
            }
        }

        return successPermissionList;
    }
}
