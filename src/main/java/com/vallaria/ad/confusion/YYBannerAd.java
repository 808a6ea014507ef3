package com.vallaria.ad.confusion;

import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded banner: the container it is shown in and the banner view that show puts there.
 */
public class YYBannerAd {
    private final ViewGroup mContainer;
    private final View mBannerView;

    public YYBannerAd(ViewGroup container, View bannerView) {
        mContainer = container;
        mBannerView = bannerView;
    }

    /**
     * Clearing first leaves exactly one banner in the container, and lets show run again with the
     * same view.
     */
    public void show() {
        mContainer.removeAllViews();
        mContainer.addView(mBannerView);
        mContainer.setVisibility(View.VISIBLE);
    }
}
