package com.vallaria.ad.bean;

import java.util.List;

/**
 * The ad sources of one ad id (the app's ad position), in the order they are tried.
 */
public class AdPlaceConfigBean {
    private int adId;
    /**
     * There is no default or setter, so this stays null unless the object is filled from config;
     * check it before iterating.
     */
    private List<Source> sources;

    public int getAdId() {
        return adId;
    }

    public List<Source> getSources() {
        return sources;
    }

    public static class Source {
        /** An AdSdkInfo source id, e.g. 12 GroMore. */
        private int adSourceId;
        /** The placement id at that SDK. */
        private String placementId;

        public int getAdSourceId() {
            return adSourceId;
        }

        public String getPlacementId() {
            return placementId;
        }
    }
}
