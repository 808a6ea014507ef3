/*
 * Turns a Base64 string into gzip-decompressed UTF-8 text. It returns null for empty input or for
 * any decode, gzip or read failure.
 */
package com.renriren.king.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.renriren.king.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * 服务端返回的 encrypt_compress_resp_data：Base64(gzip(加密文本))。
 * 这里只做 Base64 解码与解压，解密由调用方通过 NativeLib.d 完成。
 */
public class DecompressUtils {
    /**
     * @return 解压后的文本；输入为空或格式不对时为 null
     */
    public static String decompress(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // try-with-resources closes the gzip stream on every path, including failures.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error("DecompressUtils", "decompress failed " + e);
            return null;
        }
    }
}
