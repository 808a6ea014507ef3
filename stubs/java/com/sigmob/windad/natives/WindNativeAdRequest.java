package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

/** Stand-in for the Sigmob SDK's native request: placement, user and the number of ads wanted. */
public class WindNativeAdRequest extends WindAdRequest {
    private final int adCount;

    public WindNativeAdRequest(String placementId, String userId, int adCount, Map<String, Object> options) {
        super(placementId, userId, options);
        this.adCount = adCount;
    }

    public int getAdCount() {
        return adCount;
    }
}
