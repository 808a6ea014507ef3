/*
 * Builds and caches one Retrofit instance for AppConfig.BASE_URL. It is backed by an OkHttp client
 * with a 50 MB disk cache in the app cache dir, fixed timeouts, connection retries, and an
 * interceptor that logs each request URL, elapsed time, headers and full response body. Callers
 * reach it through getRetrofit, which fills the static field on first use. rewriteCacheControl
 * describes the cache policy: serve from the cache when offline, and restamp response headers
 * based on connectivity.
 */
package com.renriren.king.api;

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

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络请求的Retrofit对象
 *
 */

public class RetrofitClient {

    //设置缓存的拦截器
    private static final Interceptor cacheInterceptor = chain -> rewriteCacheControl(chain);

    /**
     * With no network the request is rebuilt with FORCE_CACHE, so OkHttp answers from the disk
     * cache, or with a 504 if nothing usable is cached.
     */
    private static Response rewriteCacheControl(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetworkStateUtils.isNetworkAvailable(InitApp.getAppContext())) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }

        Response originalResponse = chain.proceed(request);
        // Connectivity is checked again after the call, so a change during the call picks the
        // branch for the new state.
        if (NetworkStateUtils.isNetworkAvailable(InitApp.getAppContext())) {
            //有网的时候读接口上的@Headers里的配置，你可以在这里进行统一的设置
            String cacheControl = request.cacheControl() != null ? request.cacheControl().toString() : "";
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        } else {
            // Offline responses are marked usable while up to 10000 seconds stale, about 2.8
            // hours.
            int maxTime = 10000;
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxTime)
                    .removeHeader("Pragma")
                    .build();
        }
    }

    /**
     * Written only under the class lock; volatile makes a finished build visible to other threads.
     */
    private static volatile Retrofit retrofit;

    /**
     * The result is stored back in the field, so later calls get the instance already built.
     * Synchronized, so concurrent first calls build one client.
     */
    public static synchronized Retrofit getRetrofit() {
        // The field is null only until the first build; after that buildRetrofit returns it
        // unchanged, so the base URL read here matters only on the first call.
        return retrofit = buildRetrofit(retrofit, AppConfig.BASE_URL);
    }

    public static Retrofit buildRetrofit(Retrofit retrofit, String baseUrl) {
        // This retrofit is the parameter, not the static field. getRetrofit already holds this
        // same class lock, so the inner block simply re-enters it.
        if (retrofit == null) {
            synchronized (RetrofitClient.class) {
                if (retrofit == null) {
                    //缓存目录
                    File cacheFile = new File(InitApp.getAppContext().getCacheDir(), "HttpCache");
                    //缓存大小
                    int maxCacheSize = 50 * 1024 * 1024; //50M的缓存大小
                    //缓存对象
                    Cache cache = new Cache(cacheFile, maxCacheSize);

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    // The connect timeout is 30 seconds; read and write each get 15 seconds.
                    builder.cache(cache)
                            .addInterceptor(chain -> logInterceptor(chain))
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true);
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

    private static Response logInterceptor(Interceptor.Chain chain) throws IOException {
        /* 这个chain里面包含了request和response，所以你要什么都可以从这里拿 */
        Request request = chain.request();

        request.newBuilder()
                .addHeader("Cookie", "aaaa");

        log("url:" + request.url());
        if (request.body() != null) {
            log("request-body:" + request.body().toString());
        }
        // The elapsed time covers the rest of the chain, including the network, and is logged in
        // whole milliseconds.
        long t1 = System.nanoTime();
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            throw e;
        }
        long t2 = System.nanoTime();
        log("耗时:" + TimeUnit.NANOSECONDS.toMillis(t2 - t1) + "ms");
        log("headers==========");
        /* Headers里面特别多参数，属性，自己按需要求，用相应方法去get到 */
        Headers headers = response.headers();
        if (headers != null) {
            log(headers.toString());
        }
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // The whole body is pulled into the source's buffer, so a large body sits fully in memory.
        // Reading a clone of the buffer as UTF-8 logs it while leaving the original bytes for the
        // converter to parse.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        String bodyString = buffer.clone().readString(Charset.forName("UTF-8"));

        log("response:" + bodyString);

        return response;
    }

    private static void log(String string) {
        Logger.debug(string);
    }

}
