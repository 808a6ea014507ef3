package com.hjq.permissions;

import android.Manifest;

/**
 * 权限常量
 */
public final class d {

    private d() {
    }

    /**
     * 权限组
     */
    public static final class a_2 {

        /**
         * 存储权限
         */
        public static final String[] a = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private a_2() {
        }
    }
}
