/*
 * Stand-in for the app's native sign/decrypt library (com.android.nativelib). One plain reversible encoding,
 * shared with the backend stand-in through the static encode/decode: UTF-8 bytes XOR-ed with a fixed key,
 * then URL-safe Base64 without padding. decode also takes standard Base64 ('+', '/', '='). The version
 * argument is kept as the callers give it; every version uses the same encoding.
 */
package com.android.nativelib;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class NativeLib {
    private static final byte[] KEY = "renriren-king".getBytes(StandardCharsets.UTF_8);

    private NativeLib() {
    }

    /** Signs (encodes) the request text. */
    public static String e(Context context, String text, int version) {
        return encode(text);
    }

    /** Decodes a response text the backend encoded. */
    public static String d(Context context, String text, int version) {
        return decode(text);
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim().replace('+', '-').replace('/', '_').replace("=", "");
        return new String(xor(Base64.getUrlDecoder().decode(s)), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= KEY[i % KEY.length];
        }
        return data;
    }
}
