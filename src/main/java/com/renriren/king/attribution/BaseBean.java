/*
 * Holds the status field shared by router responses, plus a decode helper that subclasses use to
 * turn the packed payload into a typed object. The helper runs four steps in order: Base64 and
 * gzip unpacking, a character swap, native decryption, then a Gson parse.
 */
package com.renriren.king.attribution;

import com.android.nativelib.NativeLib;
import com.blankj.utilcode.util.GsonUtils;
import com.renriren.king.InitApp;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.DecompressUtils;

import java.io.Serializable;

/**
 * router 接口响应的公共部分：resp_status 为 "1000" 表示成功，数据在 resp_data 或加密的 encrypt_compress_resp_data。
 */
public class BaseBean implements Serializable {
    private String resp_status;

    public String getResp_status() {
        return resp_status;
    }

    /** 解压、解密（NativeLib 的 version）encrypt_compress_resp_data 并解析为 cls，失败返回 null */
    protected static <T> T decode(String data, int version, Class<T> cls) {
        // Any exception from unpacking, decryption or parsing is logged and yields null, as does a
        // null result from decompress.
        try {
            String uncompressData = DecompressUtils.decompress(data);
            if (uncompressData != null) {
                // Every '+' becomes '-' and every '/' becomes '_' across the whole unpacked text
                // before it reaches NativeLib.d.
                uncompressData = uncompressData.replaceAll("\\+", "-").replaceAll("/", "_");
                return GsonUtils.fromJson(NativeLib.d(InitApp.getAppContext(), uncompressData, version), cls);
            }
        } catch (Exception e) {
            Logger.error("BaseBean", "decode Exception " + e);
        }
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{resp_status=" + resp_status + "}";
    }
}
