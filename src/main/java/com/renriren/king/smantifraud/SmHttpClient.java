/*
 * Hands out the risk-service Retrofit. get passes the cached instance and AppConfig.SM_BASE_URL to
 * RetrofitClient.buildRetrofit and caches what it returns, all under a lock.
 */
package com.renriren.king.smantifraud;

import com.renriren.king.api.RetrofitClient;
import com.renriren.king.config.AppConfig;

import retrofit2.Retrofit;

/**
 * 风控（数美）服务的 Retrofit，地址为 AppConfig.SM_BASE_URL
 */
public class SmHttpClient {
    private static volatile Retrofit retrofit;

    public static synchronized Retrofit get() {
        return retrofit = RetrofitClient.buildRetrofit(retrofit, AppConfig.SM_BASE_URL);
    }
}
