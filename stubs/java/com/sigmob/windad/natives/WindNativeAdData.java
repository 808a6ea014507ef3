package com.sigmob.windad.natives;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.StandInAd;

import java.util.List;

/**
 * Stand-in for one Sigmob native ad. bindViewForInteraction puts the placeholder into the given
 * container (when it is a ViewGroup), reports exposure once it is on screen and clicks on it or on
 * the click views; the placeholder's "×" (or the dislike view) removes it.
 */
public class WindNativeAdData {
    private final String mPlacementId;
    private View mView;
    private NativeADEventListener mListener;

    WindNativeAdData(String placementId) {
        mPlacementId = placementId;
    }

    /**
     * Fixed texts: title "Ad", the placement id as description and no call-to-action, not the
     * creative's own.
     */
    public String getTitle() {
        return "Ad";
    }

    public String getDesc() {
        return mPlacementId;
    }

    public String getCTAText() {
        return "";
    }

    public String getEcpm() {
        return String.valueOf(StandInAd.PRICE);
    }

    public void bindViewForInteraction(Context context, View container, List<View> clickViews,
                                       List<View> creativeViews, View disLikeView, NativeADEventListener listener) {
        mListener = listener;
        Runnable click = () -> {
            if (mListener != null) {
                mListener.onAdClicked();
            }
        };
        if (container instanceof ViewGroup) {
            mView = StandInAd.view(context, click, () -> StandInAd.remove(mView));
            ((ViewGroup) container).addView(mView, new ViewGroup.LayoutParams(-1, -2));
        }
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(x -> click.run());
            }
        }
        if (disLikeView != null) {
            disLikeView.setOnClickListener(x -> StandInAd.remove(mView != null ? mView : container));
        }
        if (container != null) {
            StandInAd.onAttach(container, () -> {
                if (mListener != null) {
                    mListener.onAdExposed();
                }
            });
        }
    }

    public void destroy() {
        StandInAd.remove(mView);
        mView = null;
        mListener = null;
    }
}
