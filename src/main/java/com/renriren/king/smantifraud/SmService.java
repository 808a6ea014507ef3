package com.renriren.king.smantifraud;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 风控服务接口，参数为 Aes 加密后的请求串
 */
public interface SmService {
    /**
     * 上报激活、注册、登录事件，返回风险等级
     */
    @POST("/yy-risk/router/event")
    Observable<SmResp> postEvent(@Query("sign") String sign);

    /**
     * 初始化前查询风险等级
     */
    @POST("/yy-risk/router/call")
    Observable<SmResp> call(@Query("sign") String sign);
}
