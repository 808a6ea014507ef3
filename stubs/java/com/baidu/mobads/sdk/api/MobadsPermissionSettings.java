package com.baidu.mobads.sdk.api;

/** Stand-in for the Baidu Mobads SDK's permission switches: it keeps what the app allows. */
public class MobadsPermissionSettings {
    private static boolean sReadDeviceId;
    private static boolean sLocation;
    private static boolean sStorage;
    private static boolean sAppList;

    public static void setPermissionReadDeviceID(boolean allow) {
        sReadDeviceId = allow;
    }

    public static void setPermissionLocation(boolean allow) {
        sLocation = allow;
    }

    public static void setPermissionStorage(boolean allow) {
        sStorage = allow;
    }

    public static void setPermissionAppList(boolean allow) {
        sAppList = allow;
    }
}
