package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

/** Stand-in for the Mbridge SDK's factory: one shared MBridgeSDK. */
public class MBridgeSDKFactory {
    private static final MBridgeSDK sSdk = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return sSdk;
    }
}
