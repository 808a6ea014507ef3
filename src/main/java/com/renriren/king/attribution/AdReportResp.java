/*
 * Response bean for the ad ecpm report. It reads AdReportBean either from resp_data or by decoding
 * encrypt_compress_resp_data on first use: decompress it, swap '+' and '/' for '-' and '_', pass
 * it to NativeLib.d with mode 3, then parse it with Gson.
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

//上报ad的ecpm数据响应bean
public class AdReportResp extends BaseBean implements Serializable {

    @SerializedName("resp_data")
    private AdReportBean adReportBean;

    private String encrypt_compress_resp_data = null;

    public AdReportBean getAdReportBean() {
        // Decoding happens only when no plain object exists and the string is non-empty.
        // Exceptions are logged and leave the bean null.
        if (adReportBean == null && !TextUtils.isEmpty(encrypt_compress_resp_data)) {
            try {
                String uncompressData = DecompressUtils.decompress(encrypt_compress_resp_data);
                if (uncompressData != null) {
                    uncompressData = uncompressData.replaceAll("\\+", "-").replaceAll("/", "_");
                    uncompressData =  NativeLib.d(InitApp.getAppContext(), uncompressData, 3);
                    Logger.debug("AdReportResp", "uncompressData = " + uncompressData);
                    adReportBean =  GsonUtils.fromJson(uncompressData, AdReportBean.class);
                } else {
                    Logger.debug("AdReportResp", "uncompressData is null ");
                }
            } catch (Exception e) {
                Logger.error("AdReportResp", "uncompressData Exception " + e);
            }
            // The string is cleared after one attempt, so a later call never decodes again and
            // returns the cached bean or null.
            encrypt_compress_resp_data = null;
        }
        return adReportBean;
    }

    public void setAdReportBean(AdReportBean adReportBean) {
        this.adReportBean = adReportBean;
    }

    public String getEncrypt_compress_resp_data() {
        return encrypt_compress_resp_data;
    }

    public void setEncrypt_compress_resp_data(String encrypt_compress_resp_data) {
        this.encrypt_compress_resp_data = encrypt_compress_resp_data;
    }
}
