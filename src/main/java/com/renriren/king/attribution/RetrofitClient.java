/*
 * Builds and shares one Retrofit instance for AppConfig.ATTRIBUTION_URL, backed by an OkHttp
 * client with a 50 MB disk cache in the app cache directory, a logging interceptor and fixed
 * timeouts, plus the Gson converter and the RxJava2 call adapter. getRetrofit is synchronized and
 * hands the current static field to createRetrofit, which builds only when that value is null, so
 * the first call creates the client and later calls reuse it. The logging interceptor reads the
 * whole response body from a clone of its buffer, so callers can still read the body.
 */
package com.renriren.king.attribution;

import com.renriren.king.InitApp;
import com.renriren.king.config.AppConfig;
import com.renriren.king.log.Logger;
import com.renriren.king.utils.NetworkStateUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

public class RetrofitClient {
    private static volatile Retrofit retrofit;

    private static final Interceptor cacheInterceptor = chain -> rewriteCacheControl(chain);

    private static Response rewriteCacheControl(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request request;
        if (!NetworkStateUtils.isNetworkAvailable(InitApp.getAppContext())) {
            request = originalRequest
                    .newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        } else {
            request = originalRequest;
        }

        Response originalResponse = chain.proceed(request);
        if (NetworkStateUtils.isNetworkAvailable(InitApp.getAppContext())) {
            String cacheControl = request.cacheControl() != null ? request.cacheControl().toString() : "";
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        } else {
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 10000)
                    .removeHeader("Pragma")
                    .build();
        }
    }


    /**
     * Always stores the result of createRetrofit back into the static field, so the instance built
     * on the first call is kept.
     */
    public static synchronized Retrofit getRetrofit() {
        retrofit = createRetrofit(retrofit, AppConfig.ATTRIBUTION_URL);
        return retrofit;
    }

    /**
     * The retrofit parameter shadows the static field, so both null checks test the passed value.
     * With a non-null argument it is returned unchanged and baseUrl is ignored.
     */
    public static Retrofit createRetrofit(Retrofit retrofit, String baseUrl) {
        if (retrofit == null) {
            synchronized (RetrofitClient.class) {
                if (retrofit == null) {
                    // 50 * 1024 * 1024 = 52,428,800 bytes, the maximum size of the HttpCache
                    // directory.
                    long size = 50 * 1024 * 1024;
                    Cache cache = new Cache(new File(InitApp.getAppContext().getCacheDir(), "HttpCache"), size);

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Connect timeout is 30 s and read and write timeouts are 15 s each.
                    // retryOnConnectionFailure lets OkHttp retry the same request on connection
                    // problems.
                    builder.cache(cache)
                            .addInterceptor(chain -> logInterceptor(chain))
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true);

                    // 创建Retrofit
                    retrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .client(builder.build())
                            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * log拦截器
     */
    private static Response logInterceptor(Interceptor.Chain chain) throws IOException {
        // Logs the URL, the request body's toString, the elapsed time, the headers and the full
        // response body, and returns the response unchanged.
        Request request = chain.request();
        request.newBuilder().addHeader("Cookie", "aaaa");
        //打印url信息
        log("url:" + request.url());
        if (request.body() != null) {
            log("request-body:" + request.body().toString());
        }
        long t1 = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            throw e;
        }
        long t2 = System.nanoTime();
        // Elapsed time in whole milliseconds: for example, 1,500,000,000 ns between t1 and t2 logs
        // "1500".
        log("" + TimeUnit.NANOSECONDS.toMillis(t2 - t1) + "");
        log("headers==========");
        Headers headers = response.headers();
        if (headers != null) {
            log(headers.toString());
        }
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // request(Long.MAX_VALUE) loads the whole body into the source's buffer. Reading from a
        // clone leaves that buffer unconsumed, so the Gson converter can still read the body
        // later.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        //克隆后的ResponseBody
        log("response:" + buffer.clone().readString(Charset.forName("UTF-8")));
        return response;
    }

    private static void log(String message) {
        Logger.debug(message);
    }
}
