/*
 * Generic router response: Gson maps the resp_data field into data of type T, next to the
 * inherited resp_status.
 */
package com.renriren.king.bean;

import com.google.gson.annotations.SerializedName;
import com.renriren.king.attribution.BaseBean;

/**
 * 游戏服务器 router 接口的响应，数据在 resp_data。
 */
public class Response<T> extends BaseBean {
    @SerializedName("resp_data")
    private T data;

    public T getData() {
        return data;
    }
}
