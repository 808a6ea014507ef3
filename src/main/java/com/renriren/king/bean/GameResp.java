/*
 * Response envelope from the game server with a code, a message, the server time and a packed
 * result string. setResult lets the result string be replaced after the response is parsed.
 */
package com.renriren.king.bean;

import java.io.Serializable;

/**
 * 游戏服务器响应：result 为压缩加密后的 JSON（由调用方解出）。
 */
public class GameResp implements Serializable {
    private int code;
    private String message;
    private String result;
    private long serverTime;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getServerTime() {
        return serverTime;
    }
}
