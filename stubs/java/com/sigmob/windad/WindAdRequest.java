package com.sigmob.windad;

import java.util.Map;

/** Stand-in for the Sigmob SDK's ad request; only the placement id matters here. */
public class WindAdRequest {
    private final String placementId;

    /**
     * userId and options are dropped; the Sigmob request keeps them.
     */
    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
