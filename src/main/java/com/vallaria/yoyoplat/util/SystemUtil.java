package com.vallaria.yoyoplat.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class SystemUtil {
    private static String sImei;

    /**
     * The device IMEI, read once and kept for the process; "" when it cannot be read.
     */
    public static String getIMEI(Context context) {
        // An empty result is not kept, so each call reads again until the permission is granted.
        if (sImei == null || sImei.isEmpty()) {
            sImei = getRealIMEI(context);
        }
        return sImei;
    }

    /**
     * Reads the IMEI from the system now. Needs READ_PHONE_STATE, and Android 10+ refuses it to
     * ordinary apps, so "" is returned then.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getRealIMEI(Context context) {
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The secure ANDROID_ID, or "" when there is no context or the setting has no value.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
