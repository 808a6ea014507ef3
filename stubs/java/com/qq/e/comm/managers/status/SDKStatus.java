package com.qq.e.comm.managers.status;

/** Stand-in for the Tencent GDT SDK's status: the version of this stand-in. */
public class SDKStatus {
    /**
     * Fixed string; the GDT SDK returns its real version here.
     */
    public static String getIntegrationSDKVersion() {
        return "standin-1.0";
    }
}
