package com.hjq.permissions;

/**
 * Android 10.0：电话与存储权限的处理没有变化
 */
class PermissionDelegateImplV29 extends PermissionDelegateImplV28 {
}
