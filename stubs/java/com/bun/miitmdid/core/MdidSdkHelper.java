// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core): answers as a device without OAID support, i.e. the
// listener gets isSupport false and a supplier whose OAID is null, and the call returns 1008612 (unsupported device).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public final class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, () -> null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
