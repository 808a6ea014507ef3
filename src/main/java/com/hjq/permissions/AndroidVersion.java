package com.hjq.permissions;

import android.content.Context;
import android.os.Build;

/**
 * Android 版本不同做不同处理
 */
final class AndroidVersion {

    /**
     * Android 13.0 版本判断
     */
    static boolean isAndroid13() {
        /**
         * API_33开始:Build.VERSION_CODES.TIRAMISU
         */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Android 12.0 版本判断
     */
    static boolean isAndroid12() {
        /**
         * API_31开始:Build.VERSION_CODES.S
         */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Android 11.0 版本判断
     */
    static boolean isAndroid11() {
        /**
         * API_30开始:Build.VERSION_CODES.R
         */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Android 10.0 版本判断
     */
    static boolean isAndroid10() {
        /**
         * API_29开始:Build.VERSION_CODES.Q
         */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Android 9.0 版本判断
     */
    static boolean isAndroid9() {
        /**
         * API_28开始:Build.VERSION_CODES.P
         */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Android 8.0 版本判断
     */
    static boolean isAndroid8() {
        /**
         * API_26开始:Build.VERSION_CODES.O
         */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Android 6.0 版本判断
     */
    static boolean isAndroid6() {
        /**
         * API_23开始:Build.VERSION_CODES.M
         */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Android 5.1 版本判断
     */
    static boolean isAndroid5_1() {
        /**
         * API_22开始:Build.VERSION_CODES.LOLLIPOP_MR1
         */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Android 5.0 版本判断
     */
    static boolean isAndroid5() {
        /**
         * API_21开始:Build.VERSION_CODES.LOLLIPOP
         */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * Android 4.3 版本判断
     */
    static boolean isAndroid4_3() {
        /**
         * API_18开始:Build.VERSION_CODES.JELLY_BEAN_MR2
         */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Android 获取Sdk版本
     */
    static int getSdkVersion() {
        // This is the runtime API level of the device, for example 33 on Android 13. Every check
        // above compares it with >=, so each one also holds on all later releases.
        return Build.VERSION.SDK_INT;
    }

    /**
     * 得到Android 目标SDK版本
     */
    static int getTargetSdkVersion(Context context) {
        // This is the target SDK declared by the app, which can differ from getSdkVersion(). The device level
        // tells what the system offers; the target level decides which platform behaviour applies
        // to the app.
        return context.getApplicationInfo().targetSdkVersion;
    }
}
