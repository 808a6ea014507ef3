/*
 * WeChat login result: the user info object and a long cutoff time value.
 */
package com.renriren.king.bean;

/**
 * 微信登录接口的结果。
 */
public class WxLoginBean {
    private WxUserInfoBean userInfoVo;
    private long cutOffTime;

    public WxUserInfoBean getUserInfoVo() {
        return userInfoVo;
    }

    public long getCutOffTime() {
        return cutOffTime;
    }
}
