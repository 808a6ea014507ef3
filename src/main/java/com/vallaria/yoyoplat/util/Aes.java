package com.vallaria.yoyoplat.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding. The key text's UTF-8 bytes are cut or zero-padded to 16 bytes (AES-128);
 * the result is the cipher text in Base64 without line breaks.
 */
public class Aes {

    public static String encode(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("Aes", "encode failed: " + e);
            // Null content or key also ends here. Empty content still encrypts to one 16-byte
            // block, so "" only ever means failure.
            return "";
        }
    }

    private static SecretKeySpec keySpec(String key) {
        // Keys over 16 bytes are cut and shorter ones are zero-padded, e.g. "abc" gives 3 bytes
        // plus 13 zeros.
        byte[] bytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        return new SecretKeySpec(bytes, "AES");
    }
}
