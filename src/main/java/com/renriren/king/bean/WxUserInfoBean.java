/*
 * Serializable WeChat user record holding id, token, openid, nickname and avatar URL.
 */
package com.renriren.king.bean;

import java.io.Serializable;

/**
 * 登录后的微信用户信息。
 */
public class WxUserInfoBean implements Serializable {
    private String id;
    private String token;
    private String openid;
    private String nickname;
    private String headimgurl;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    @Override
    public String toString() {
        // token and headimgurl are left out of the printed text; only id, openid and nickname
        // appear.
        return "WxUserInfoBean{id=" + id + ", openid=" + openid + ", nickname=" + nickname + "}";
    }
}
