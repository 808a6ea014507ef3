/*
 * Retrofit endpoints of the attribution service. Each is a POST that carries its payload only as
 * the sign and cryptVersion query parameters and returns an RxJava Observable of a response bean
 * whose data may need decoding through that bean's getter.
 */
package com.renriren.king.attribution;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AttributionApi {

    /**
     * 上报应用归因信息
     */
    @POST("/yy-monitor/router/report")
    Observable<AdAttributionResp> reportAttribution(@Query("sign") String sign, @Query("cryptVersion") String cryptVersion);

    /**
     * 上报广告相关信息
     */
    @POST("/yy-monitor/router/adReport")
    Observable<AdReportResp> reportAd(@Query("sign") String sign, @Query("cryptVersion") String cryptVersion);

    /**
     * 获取用户来源
     */
    @POST("/yy-monitor/router/userAttributeSource")
    Observable<AttributionSourceResp> getAttributionSource(@Query("sign") String sign, @Query("cryptVersion") String cryptVersion);
}
