package com.bytedance.msdk.api;

/** Stand-in for the ByteDance GroMore SDK's eCPM info: what the load of an ad recorded. */
public class GMAdEcpmInfo {
    private final String mPlatformName;
    private final String mRitId;
    private final String mPreEcpm;
    private final int mBiddingType;

    public GMAdEcpmInfo(String platformName, String ritId, double preEcpm, int reqBiddingType) {
        mPlatformName = platformName;
        mRitId = ritId;
        mPreEcpm = preEcpm == Math.rint(preEcpm) ? String.valueOf((long) preEcpm) : String.valueOf(preEcpm);
        mBiddingType = reqBiddingType;
    }

    public String getAdNetworkPlatformName() {
        return mPlatformName;
    }

    public String getAdNetworkRitId() {
        return mRitId;
    }

    public String getPreEcpm() {
        return mPreEcpm;
    }

    public int getReqBiddingType() {
        return mBiddingType;
    }

    @Override
    public String toString() {
        return "GMAdEcpmInfo{" + mPlatformName + ", rit=" + mRitId + ", preEcpm=" + mPreEcpm + ", biddingType=" + mBiddingType + "}";
    }
}
