package com.hjq.permissions;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface OnPermissionCallback {

    /**
     * 权限已授予，all 为所申请的权限是否全部授予
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * 权限被拒绝，never 为是否有权限被永久拒绝（不再询问）
     */
    void onDenied(List<String> permissions, boolean never);
}
