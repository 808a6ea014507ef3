package com.vallaria.ad.bean;

import com.vallaria.ad.confusion.YYBannerAd;
import com.vallaria.ad.main.YoYoAd;

import java.util.List;

/**
 * What a non-main source request loaded, kept in the factory's result map under its sort slot.
 */
public class AdResult {
    /**
     * Both fields start null; a result may hold the list, the banner, or neither.
     */
    private List<YoYoAd> list;
    private YYBannerAd yyBannerAd;

    public void setList(List<YoYoAd> list) {
        this.list = list;
    }

    public void setYYBannerAd(YYBannerAd yyBannerAd) {
        this.yyBannerAd = yyBannerAd;
    }
}
