package com.hjq.permissions;

/**
 * Android 12.0：电话与存储权限的处理没有变化
 */
class PermissionDelegateImplV31 extends PermissionDelegateImplV30 {
}
