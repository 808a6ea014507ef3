package com.vallaria.ad.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One configured ad source (SDK) of this app, stored by greenDAO in table
 * "AD_SOURCE_CONFIG_LIST_BEAN" with the columns:
 * _id (INTEGER, primary key, property id), AD_SOURCE_ID (INTEGER NOT NULL, property adSourceId,
 * an AdSdkInfo source id), APP_ID (TEXT, property appId, the app id at that SDK).
 */
@Entity
public class AdSourceConfigListBean {
    @Id
    private Long id;
    private int adSourceId;
    private String appId;

    @Generated
    public AdSourceConfigListBean(Long id, int adSourceId, String appId) {
        this.id = id;
        this.adSourceId = adSourceId;
        this.appId = appId;
    }

    @Generated
    public AdSourceConfigListBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(int adSourceId) {
        this.adSourceId = adSourceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "AdSourceConfigListBean{id=" + id + ", adSourceId=" + adSourceId + ", appId='" + appId + "'}";
    }
}
