/*
 * Runs a GET or POST through one shared OkHttp client and reports to a callback. Errors while
 * building the request and network failures call onFailure with -1. A non-2xx status or a parse
 * error calls onFailure with the HTTP code. On success the body arrives as text or as a
 * Gson-parsed object. Synchronous calls report on the caller's thread, asynchronous ones on
 * OkHttp's dispatcher thread.
 */
package com.renriren.king.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renriren.king.log.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 简单的 OkHttp 请求。回调在请求线程上执行。
 */
public class HttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    /**
     * Shared across calls so connections and threads are reused; it allows 30 s to connect and 15
     * s each to read and write.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Gson gson = new Gson();

    public interface HttpCallback<T> {
        void onSuccess(T response);

        void onFailure(int code, Exception exception);
    }

    /**
     * @param method  GET / POST
     * @param headers 请求头，JSON 对象字符串，可为空
     * @param body    POST 请求体（JSON），可为空
     * @param async   true 时异步执行，否则在当前线程执行
     * @param type    String.class 时直接返回文本，否则按 JSON 解析
     */
    public static <T> void request(String method, String url, String headers, String body, boolean async,
                                   Class<T> type, HttpCallback<T> callback) {
        Call call;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (!TextUtils.isEmpty(headers)) {
                // The headers string must parse as a flat JSON object; anything else throws and
                // lands in the catch below as onFailure(-1).
                Map<String, String> map = gson.fromJson(headers, new TypeToken<Map<String, String>>() {
                }.getType());
                for (Map.Entry<String, String> header : map.entrySet()) {
                    builder.addHeader(header.getKey(), String.valueOf(header.getValue()));
                }
            }
            // Any method other than POST, in any letter case, becomes GET; a null body is sent as
            // an empty JSON body.
            if ("POST".equalsIgnoreCase(method)) {
                builder.post(RequestBody.create(JSON, body == null ? "" : body));
            } else {
                builder.get();
            }
            call = client.newCall(builder.build());
        } catch (Exception e) {
            Logger.error("HttpUtils", "bad request " + url + ", " + e);
            if (callback != null) {
                callback.onFailure(-1, e);
            }
            return;
        }
        Callback handler = new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (callback != null) {
                    callback.onFailure(-1, e);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                handleResponse(response, type, callback);
            }
        };
        if (async) {
            call.enqueue(handler);
        } else {
            try {
                // The synchronous path feeds the same handler, so both paths share failure and
                // parse handling.
                handler.onResponse(call, call.execute());
            } catch (IOException e) {
                handler.onFailure(call, e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void handleResponse(Response response, Class<T> type, HttpCallback<T> callback) {
        T result;
        // try-with-resources closes the response and its body whether parsing succeeds or not.
        try (Response r = response) {
            String text = r.body() != null ? r.body().string() : "";
            // The body is read before the status check, so an error response is still drained;
            // e.g. a 404 reports onFailure(404, IOException).
            if (!r.isSuccessful()) {
                throw new IOException("HTTP " + r.code() + " " + r.message());
            }
            // With String.class the raw text is returned. For other types Gson may return null for
            // an empty body, which then reaches onSuccess as null.
            result = type == String.class ? (T) text : gson.fromJson(text, type);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(response.code(), e);
            }
            return;
        }
        // onSuccess runs outside the try, so an exception thrown by the callback is not turned
        // into onFailure.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
