package com.vallaria.ad.confusion;

import android.view.ViewGroup;

/**
 * A loaded banner: the container it is shown in.
 */
public class YYBannerAd {
    private final ViewGroup mContainer;

    public YYBannerAd(ViewGroup container) {
        mContainer = container;
    }
}
