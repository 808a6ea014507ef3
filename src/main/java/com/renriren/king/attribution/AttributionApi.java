package com.renriren.king.attribution;

import io.reactivex.Observable;

import retrofit2.b.o;
import retrofit2.b.t;

public interface AttributionApi {

    /**
     * 上报应用归因信息
     */
    @o(a = "/yy-monitor/router/report")
    Observable<AdAttributionResp> reportAttribution(@t(a = "sign") String sign, @t(a = "cryptVersion") String cryptVersion);

    /**
     * 上报广告相关信息
     */
    @o(a = "/yy-monitor/router/adReport")
    Observable<AdReportResp> reportAd(@t(a = "sign") String sign, @t(a = "cryptVersion") String cryptVersion);

    /**
     * 获取用户来源
     */
    @o(a = "/yy-monitor/router/userAttributeSource")
    Observable<AttributionSourceResp> getAttributionSource(@t(a = "sign") String sign, @t(a = "cryptVersion") String cryptVersion);
}
