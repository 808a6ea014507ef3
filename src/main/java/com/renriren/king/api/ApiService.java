package com.renriren.king.api;

import com.renriren.king.antifraud.AdReportResp;
import com.renriren.king.antifraud.RiskConfigResp;
import com.renriren.king.bean.Response;
import com.renriren.king.bean.UpdateBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 网络服务类
 */
public interface ApiService {
    /**
     * 风控配置
     */
    @POST("/south-farm/config/getRiskConfig")
    Observable<RiskConfigResp> getRiskConfig(@Query("sign") String sign, @Query("cryptVersion") String ver);

    /**
     * 风控点击上报
     */
    @POST("/south-farm/report/adReport")
    Observable<AdReportResp> adReport(@Query("sign") String sign, @Query("cryptVersion") String ver);

    /**
     * 风控关闭上报
     */
    @POST("/south-farm/report/adCloseReport")
    Observable<AdReportResp> adCloseReport(@Query("sign") String sign, @Query("cryptVersion") String ver);

    /**
     * 版本检测
     */
    @POST("/south-farm/router/appVersionUpdate")
    Observable<UpdateBean> appVersionUpdate(@Body RequestBody body, @Query("timestamp") long timestamp);

    /**
     * 退出登录
     */
    @POST("/south-farm/router/logout")
    Observable<Response<Boolean>> logout(@Body RequestBody body, @Query("timestamp") long timestamp);

}
