/*
 * Fixed list of permissions that are switched on from a settings page rather than through the
 * system dialog; contains is a plain membership test against it.
 */
package com.hjq.permissions;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

/**
 * 特殊权限判断：这些权限要到设置页开启，不能通过系统弹窗申请
 */
final class SpecialPermissions {

    private static final List<String> SPECIAL = Arrays.asList(
            Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.REQUEST_INSTALL_PACKAGES);

    private SpecialPermissions() {
    }

    static boolean contains(String permission) {
        return SPECIAL.contains(permission);
    }
}
