/*
 * A builder writes straight into the one slot it was given, so build returns that same object and
 * setter calls made after build still change it; the numeric getters give 0 for a missing or
 * non-number value, and isAllowShowCloseBtn gives false unless true was set.
 */
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdmobNativeAdOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ByteDance GroMore SDK's ad slot: what a load asks for. Every kind shares one
 * builder; each setting is kept under its name (getValue), extra objects in getParams.
 */
public class GMAdSlotBase {
    final Map<String, Object> mValues = new HashMap<>();
    final Map<String, Object> mParams = new HashMap<>();

    GMAdSlotBase() {
    }

    /** A copy of another kind's slot (e.g. an interstitial-full slot handed to a full-video adapter). */
    GMAdSlotBase(GMAdSlotBase from) {
        mValues.putAll(from.mValues);
        mParams.putAll(from.mParams);
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public Object getValue(String key) {
        return mValues.get(key);
    }

    private int getInt(String key) {
        Object v = mValues.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public int getWidth() {
        return getInt("width");
    }

    public int getHeight() {
        return getInt("height");
    }

    public int getAdCount() {
        return getInt("adCount");
    }

    /** 1 = express (template) ad, 2 = self-rendered native ad. */
    public int getAdStyleType() {
        return getInt("adStyleType");
    }

    public int getTimeOut() {
        return getInt("timeOut");
    }

    public String getUserID() {
        return (String) mValues.get("userID");
    }

    public String getRewardName() {
        return (String) mValues.get("rewardName");
    }

    public int getRewardAmount() {
        return getInt("rewardAmount");
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getCustomData() {
        return (Map<String, String>) mValues.get("customData");
    }

    public boolean isAllowShowCloseBtn() {
        return Boolean.TRUE.equals(mValues.get("allowShowCloseBtn"));
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B, S>, S extends GMAdSlotBase> {
        private final S mSlot;

        Builder(S slot) {
            mSlot = slot;
        }

        /**
         * The unchecked cast to B holds because each concrete builder names itself as B, so
         * chained setters keep the subclass type.
         */
        private B put(String key, Object value) {
            mSlot.mValues.put(key, value);
            return (B) this;
        }

        public B setImageAdSize(int width, int height) {
            put("width", width);
            return put("height", height);
        }

        public B setAdCount(int count) {
            return put("adCount", count);
        }

        public B setAdStyleType(int type) {
            return put("adStyleType", type);
        }

        public B setTimeOut(int timeOutMs) {
            return put("timeOut", timeOutMs);
        }

        public B setSplashButtonType(int type) {
            return put("splashButtonType", type);
        }

        public B setSplashPreLoad(boolean preLoad) {
            return put("splashPreLoad", preLoad);
        }

        public B setDownloadType(int type) {
            return put("downloadType", type);
        }

        public B setUserID(String userId) {
            return put("userID", userId);
        }

        public B setOrientation(int orientation) {
            return put("orientation", orientation);
        }

        public B setMuted(boolean muted) {
            return put("muted", muted);
        }

        public B setVolume(float volume) {
            return put("volume", volume);
        }

        public B setRewardName(String name) {
            return put("rewardName", name);
        }

        public B setRewardAmount(int amount) {
            return put("rewardAmount", amount);
        }

        public B setCustomData(Map<String, String> data) {
            return put("customData", data);
        }

        public B setBannerSize(int size) {
            return put("bannerSize", size);
        }

        public B setRefreshTime(int seconds) {
            return put("refreshTime", seconds);
        }

        public B setAllowShowCloseBtn(boolean allow) {
            return put("allowShowCloseBtn", allow);
        }

        public B setBidNotify(boolean notify) {
            return put("bidNotify", notify);
        }

        public B setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return put("gdtOption", option);
        }

        public B setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return put("baiduOption", option);
        }

        public B setAdmobNativeAdOptions(GMAdmobNativeAdOptions options) {
            return put("admobOptions", options);
        }

        public B setExtraObject(String key, Object value) {
            mSlot.mParams.put(key, value);
            return (B) this;
        }

        public S build() {
            return mSlot;
        }
    }
}
