package com.bytedance.msdk.api;

/** Stand-in for the ByteDance GroMore SDK's error: a code and a message. */
public class AdError {
    public static final int ERROR_CODE_EMPTY_AD_UNIT = 40020;
    public static final int ERROR_CODE_NOT_READY = 40022;
    public static final int ERROR_CODE_ADAPTER = 40023;

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{" + code + ", " + message + "}";
    }
}
