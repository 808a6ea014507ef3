/*
 * Plain holder for the three integers the game sends with an ad request: ad id, yard level and ad
 * placement.
 */
package com.renriren.king.bean;

/**
 * 游戏传来的广告请求配置。
 */
public class AdConfigBean {
    private int adId;
    private int yardLevel;
    private int adPlacement;

    public int getAdId() {
        return adId;
    }

    public int getYardLevel() {
        return yardLevel;
    }

    public int getAdPlacement() {
        return adPlacement;
    }

    @Override
    public String toString() {
        return "AdConfigBean{adId=" + adId + ", yardLevel=" + yardLevel + ", adPlacement=" + adPlacement + "}";
    }
}
