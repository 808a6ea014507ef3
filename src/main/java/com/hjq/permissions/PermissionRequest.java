/*
 * Runs one runtime permission request and routes its result through the interceptor. Below Android
 * 6.0, start reports at once; otherwise it registers the request in PENDING under a fresh code and
 * shows the system dialog. The activity must forward its result here, which removes the entry
 * before dispatching, so each registered request is answered at most once.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 向系统申请权限：通过 Activity.requestPermissions 弹出系统弹窗，页面在 onRequestPermissionsResult 中调用
 * onRequestPermissionsResult(activity, requestCode, permissions, grantResults) 交回结果（com.cocos.game.AppActivity 已这样做）；
 * 结果再按当前版本的判断核对后交给 IPermissionInterceptor 的 grantedPermissions（全部授予）或 deniedPermissions（有被拒绝的）
 */
public final class PermissionRequest {

    /**
     * Shared by all requests and guarded by synchronizing on the map itself.
     */
    private static final Map<Integer, PermissionRequest> PENDING = new HashMap<>();
    /**
     * Codes run from 0x4000 through 0xFFFF and then wrap back; the value is read and advanced only
     * inside the PENDING lock.
     */
    private static int nextCode = 0x4000;

    private final Activity activity;
    private final List<String> permissions;
    private final IPermissionInterceptor interceptor;
    private final OnPermissionCallback callback;

    private PermissionRequest(Activity activity, List<String> permissions, IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.interceptor = interceptor;
        this.callback = callback;
    }

    static void start(Activity activity, ArrayList<String> permissions, IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        PermissionRequest request = new PermissionRequest(activity, permissions, interceptor, callback);
        // Android 6.0 以下没有运行时申请，直接按当前状态回调
        if (!AndroidVersion.isAndroid6()) {
            request.dispatchResult();
            return;
        }
        int requestCode;
        synchronized (PENDING) {
            requestCode = nextCode++;
            // Example: when code 0xFFFF is handed out, nextCode becomes 0x10000, which exceeds the
            // limit and resets to 0x4000.
            if (nextCode > 0xFFFF) {
                nextCode = 0x4000;
            }
            PENDING.put(requestCode, request);
        }
        activity.requestPermissions(permissions.toArray(new String[0]), requestCode);
    }

    /**
     * 系统申请结果，返回是否是这里发起的申请
     */
    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest request;
        synchronized (PENDING) {
            request = PENDING.get(requestCode);
            // A code registered by a different activity is left in place for that activity.
            if (request == null || request.activity != activity) {
                return false;
            }
            // Removing before dispatching means a repeated result for the same code is ignored.
            PENDING.remove(requestCode);
        }
        request.dispatchResult();
        return true;
    }

    /**
     * 按当前版本的判断得出授予与拒绝的权限，每次申请只回调一次
     */
    private void dispatchResult() {
        int[] results = new int[permissions.size()];
        for (int i = 0; i < results.length; i++) {
            // The grantResults from the system are not used here; each permission is re-checked
            // through PermissionApi.
            results[i] = PermissionApi.isGrantedPermission(activity, permissions.get(i))
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        List<String> denied = PermissionApi.getDeniedPermissions(permissions, results);
        if (denied.isEmpty()) {
            interceptor.grantedPermissions(activity, permissions, PermissionApi.getGrantedPermissions(permissions, results), true, callback);
        } else {
            interceptor.deniedPermissions(activity, permissions, denied, PermissionApi.isPermissionPermanentDenied(activity, denied), callback);
        }
    }
}
