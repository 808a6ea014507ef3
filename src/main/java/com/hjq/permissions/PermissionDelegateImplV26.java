package com.hjq.permissions;

/**
 * Android 8.0：电话与存储权限的处理没有变化
 */
class PermissionDelegateImplV26 extends PermissionDelegateImplV23 {
}
