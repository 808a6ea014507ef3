package com.bytedance.msdk.api.v2.ad.custom.bean;

/** Stand-in for the ByteDance GroMore SDK's custom-adapter entry: ADN name, adapter class, ADN slot id, bidding type. */
public class GMCustomServiceConfig {
    private final String mAdnName;
    private final String mClassName;
    private final String mSlotId;
    private final int mBiddingType;

    public GMCustomServiceConfig(String adnName, String className, String adnSlotId, int biddingType) {
        mAdnName = adnName;
        mClassName = className;
        mSlotId = adnSlotId;
        mBiddingType = biddingType;
    }

    public String getADNNetworkName() {
        return mAdnName;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getADNNetworkSlotId() {
        return mSlotId;
    }

    public int getBiddingType() {
        return mBiddingType;
    }
}
