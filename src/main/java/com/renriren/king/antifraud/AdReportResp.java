/*
 * Ad report reply whose data arrives either as plain resp_data or as a string in
 * encrypt_compress_resp_data, which getAdReportBean turns into the bean through decode on first
 * access.
 */
package com.renriren.king.antifraud;

import com.google.gson.annotations.SerializedName;
import com.renriren.king.attribution.BaseBean;

/**
 * 风控广告展示/关闭上报的响应。
 */
public class AdReportResp extends BaseBean {
    @SerializedName("resp_data")
    private AdReportBean adReportBean;

    private String encrypt_compress_resp_data;

    public AdReportBean getAdReportBean() {
        if (adReportBean == null && encrypt_compress_resp_data != null) {
            adReportBean = decode(encrypt_compress_resp_data, 1, AdReportBean.class);
            // Clearing the string keeps later calls from decoding again.
            encrypt_compress_resp_data = null;
        }
        return adReportBean;
    }
}
