package com.sigmob.windad.natives;

import android.text.TextUtils;

import com.qq.e.comm.util.StandInAd;
import com.sigmob.windad.WindAdError;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Sigmob SDK's native loader: a placement id yields the requested number of ads (at least one). */
public class WindNativeUnifiedAd {
    public interface WindNativeAdLoadListener {
        void onAdError(WindAdError error, String placementId);

        void onAdLoad(List<WindNativeAdData> list, String placementId);
    }

    private final WindNativeAdRequest mRequest;
    private WindNativeAdLoadListener mListener;

    public WindNativeUnifiedAd(WindNativeAdRequest request) {
        mRequest = request;
    }

    public void setNativeAdLoadListener(WindNativeAdLoadListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        final String pid = mRequest.getPlacementId();
        StandInAd.post(() -> {
            if (mListener == null) {
                return;
            }
            if (TextUtils.isEmpty(pid)) {
                mListener.onAdError(new WindAdError(StandInAd.ERR_EMPTY_ID, StandInAd.MSG_EMPTY_ID), pid);
                return;
            }
            List<WindNativeAdData> list = new ArrayList<>();
            // Always yields max(1, adCount) ads, so 0 gives one and 3 gives three; the Sigmob SDK
            // can return fewer than requested.
            for (int i = 0; i < Math.max(1, mRequest.getAdCount()); i++) {
                list.add(new WindNativeAdData(pid));
            }
            mListener.onAdLoad(list, pid);
        });
    }

    public void destroy() {
        mListener = null;
    }
}
