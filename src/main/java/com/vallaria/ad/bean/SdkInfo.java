/*
 * Holds the data of one ad request, filled in through setters as the request moves from start to
 * load, show and click. Identity fields are set in the constructor, and a random UUID gives every
 * instance its own request id string. GroMore results add the serving network's name, placement id
 * and bidding type, and getGromoreSourceInt maps that name to an AdSdkInfo id. toString sums the
 * record up for logs.
 */
package com.vallaria.ad.bean;

import com.vallaria.ad.confusion.AdSdkInfo;

import java.util.UUID;

/**
 * Everything known about one ad request at one source: which ad id and placement, timings, the
 * price and (for GroMore) the network that actually served it.
 */
public class SdkInfo {
    /**
     * Never reassigned, so it names this record across all its callbacks.
     */
    private final String requestIdStr = UUID.randomUUID().toString();
    private String adPlaceId;
    /** The app's ad id (position). */
    private int uuAdId;
    /** 1 splash, 2 native, 3 banner, 4 image interstitial, 5 full-screen interstitial, 6 reward video. */
    private int adType;
    /**
     * Stored as given; AdFactory passes 0 from its short getSplash overload.
     */
    private int requestPlace;
    private String source;
    /**
     * The AdSdkInfo id that setSource() stores along with the source name.
     */
    private int sourceInt;
    private int requestTimes;
    private long requestStartTime;
    private long requestEndTime;
    private long showStartTime;
    /**
     * Kept as a string; ReportUtils sends it through String.valueOf, so an unset price appears as
     * "null".
     */
    private String ECPM;
    private String gromoreSource;
    private String gromoreAdPlaceId;
    /**
     * -1 marks that setGromoreBiddingType has not been called.
     */
    private int gromoreBiddingType = -1;
    private boolean cached;
    private int noticeType;
    private int errorCode;
    /**
     * Counted by adClick(); only toString reads it here.
     */
    private int clickCount;

    public SdkInfo(String adPlaceId, int uuAdId, int adType, int requestPlace) {
        this.adPlaceId = adPlaceId;
        this.uuAdId = uuAdId;
        this.adType = adType;
        this.requestPlace = requestPlace;
    }

    public void setSource(String source, int sourceInt) {
        this.source = source;
        this.sourceInt = sourceInt;
    }

    public String getRequestIdStr() {
        return requestIdStr;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public int getUuAdId() {
        return uuAdId;
    }

    public int getAdType() {
        return adType;
    }

    public int getRequestPlace() {
        return requestPlace;
    }

    public int getSourceInt() {
        return sourceInt;
    }

    public void setRequestTimes(int requestTimes) {
        this.requestTimes = requestTimes;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public void setRequestEndTime(long requestEndTime) {
        this.requestEndTime = requestEndTime;
    }

    public long getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(long showStartTime) {
        this.showStartTime = showStartTime;
    }

    public String getECPM() {
        return ECPM;
    }

    public void setECPM(String ECPM) {
        this.ECPM = ECPM;
    }

    public void setGromoreSource(String gromoreSource) {
        this.gromoreSource = gromoreSource;
    }

    /**
     * The AdSdkInfo source id of the network GroMore served the ad from, 0 when unknown.
     */
    public int getGromoreSourceInt() {
        if (gromoreSource == null) {
            return 0;
        }
        // Matching ignores case: "Pangle" lowercases to "pangle" and gives AdSdkInfo.TOU_TIAO;
        // "gdt" gives TENCENT and "mintegral" gives MBRIDGE.
        switch (gromoreSource.toLowerCase()) {
            case "baidu":
                return AdSdkInfo.BAIDU;
            case "gdt":
                return AdSdkInfo.TENCENT;
            case "pangle":
                return AdSdkInfo.TOU_TIAO;
            case "ks":
                return AdSdkInfo.KS;
            case "sigmob":
                return AdSdkInfo.SIGMOB;
            case "mintegral":
                return AdSdkInfo.MBRIDGE;
            case "vivo":
                return AdSdkInfo.VIVO;
            // Names outside this list give 0, the same as null.
            default:
                return 0;
        }
    }

    public String getGromoreAdPlaceId() {
        return gromoreAdPlaceId;
    }

    public void setGromoreAdPlaceId(String gromoreAdPlaceId) {
        this.gromoreAdPlaceId = gromoreAdPlaceId;
    }

    public int getGromoreBiddingType() {
        return gromoreBiddingType;
    }

    public void setGromoreBiddingType(int gromoreBiddingType) {
        this.gromoreBiddingType = gromoreBiddingType;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void adClick() {
        clickCount++;
    }

    @Override
    public String toString() {
        // cost is requestEndTime minus requestStartTime, e.g. 1,200 and 1,650 give 450; while
        // either time is still 0 the figure is not a duration.
        return "SdkInfo{adId=" + uuAdId + ", adType=" + adType + ", source=" + source + ", adPlaceId=" + adPlaceId
                + ", requestTimes=" + requestTimes + ", ecpm=" + ECPM + ", gromoreSource=" + gromoreSource
                + ", cost=" + (requestEndTime - requestStartTime) + ", clicks=" + clickCount + ", cached=" + cached + "}";
    }
}
