package com.hjq.permissions;

/**
 * Android 9.0：电话与存储权限的处理没有变化
 */
class PermissionDelegateImplV28 extends PermissionDelegateImplV26 {
}
