package com.mbridge.msdk.foundation.controller;

import com.qq.e.comm.util.StandInAd;

/** Stand-in for the Mbridge SDK's callback host: runs each posted Callback on the main looper. */
public class CallbackHost {
    public interface Callback {
        void onCallback();
    }

    public static void post(final Callback callback) {
        StandInAd.post(callback::onCallback);
    }
}
