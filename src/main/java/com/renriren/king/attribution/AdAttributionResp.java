/*
 * Response bean for the attribution report, whose result comes either as a plain resp_data object
 * or as the encrypt_compress_resp_data string. The getter decodes that string lazily on first use:
 * decompress it, swap '+' and '/' for '-' and '_', pass it to NativeLib.d with the application
 * context and 3, then parse it with Gson into AdAttributionResultBean.
 */
package com.renriren.king.attribution;

import android.text.TextUtils;

import com.android.nativelib.NativeLib;
import com.blankj.utilcode.util.GsonUtils;
import com.renriren.king.InitApp;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.DecompressUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//广告归因上报响应bean
public class AdAttributionResp extends BaseBean implements Serializable {

    @SerializedName("resp_data")
    private AdAttributionResultBean adAttributionResultBean;

    private String encrypt_compress_resp_data = null;

    public AdAttributionResultBean getAdAttributionResultBean() {
        // Decoding runs only when no plain object was parsed and a non-empty string is present. A
        // null result from decompression leaves the bean null.
        if (adAttributionResultBean == null && !TextUtils.isEmpty(encrypt_compress_resp_data)) {
            try {
                String uncompressData = DecompressUtils.decompress(encrypt_compress_resp_data);
                if (uncompressData != null) {
                    uncompressData = uncompressData.replaceAll("\\+", "-").replaceAll("/", "_");
                    uncompressData =  NativeLib.d(InitApp.getAppContext(), uncompressData, 3);
                    Logger.debug("AdAttributionResp", "uncompressData = " + uncompressData);
                    adAttributionResultBean =  GsonUtils.fromJson(uncompressData, AdAttributionResultBean.class);
                } else {
                    Logger.debug("AdAttributionResp", "uncompressData is null ");
                }
            } catch (Exception e) {
                Logger.error("AdAttributionResp", "uncompressData Exception " + e);
            }
            // The string is cleared after the first attempt, whether it succeeded or not, so a
            // failed decode is not retried and later calls return the cached bean or null.
            encrypt_compress_resp_data = null;
        }
        return adAttributionResultBean;
    }

    public void setAdAttributionResultBean(AdAttributionResultBean adAttributionResultBean) {
        this.adAttributionResultBean = adAttributionResultBean;
    }

    public String getEncrypt_compress_resp_data() {
        return encrypt_compress_resp_data;
    }

    public void setEncrypt_compress_resp_data(String encrypt_compress_resp_data) {
        this.encrypt_compress_resp_data = encrypt_compress_resp_data;
    }
}
