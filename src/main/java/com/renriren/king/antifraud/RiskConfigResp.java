/*
 * Risk settings reply, carrying the settings either as plain resp_data or as a string in
 * encrypt_compress_resp_data, which getRiskConfigBean passes to decode on first access and then
 * drops.
 */
package com.renriren.king.antifraud;

import com.google.gson.annotations.SerializedName;
import com.renriren.king.attribution.BaseBean;

/**
 * 风控配置响应。
 */
public class RiskConfigResp extends BaseBean {
    @SerializedName("resp_data")
    private RiskConfigBean riskConfigBean;

    private String encrypt_compress_resp_data;

    public RiskConfigBean getRiskConfigBean() {
        if (riskConfigBean == null && encrypt_compress_resp_data != null) {
            riskConfigBean = decode(encrypt_compress_resp_data, 1, RiskConfigBean.class);
            encrypt_compress_resp_data = null;
        }
        return riskConfigBean;
    }
}
