/*
 * Holds permission name constants; Group.STORAGE bundles the read and write external storage
 * permissions so both can be requested together.
 */
package com.hjq.permissions;

import android.Manifest;

/**
 * 权限常量
 */
public final class Permission {

    private Permission() {
    }

    /**
     * 权限组
     */
    public static final class Group {

        /**
         * 存储权限
         */
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
