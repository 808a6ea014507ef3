package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBase;
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBase;
import com.qq.e.comm.util.StandInAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ByteDance GroMore SDK: the part its ad objects share (no vendor class of this
 * name). A load with an empty ad unit id fails; a unit registered for a custom adapter is loaded
 * by that adapter (GMMediationAdSdk); any other unit is filled by the stand-in's placeholder.
 * Subclasses turn the events ("show", "click", "close", "reward"...) into their listener calls.
 */
public abstract class GMBaseAd implements GMCustomBase.Sink {
    /** getAdNetworkPlatformId of an ad filled by the stand-in / by a custom adapter. */
    public static final int PLATFORM_STAND_IN = 0;
    public static final int PLATFORM_CUSTOM = 100;

    protected final Context mContext;
    protected final String mAdUnitId;
    protected GMCustomBaseAdapter<?> mAdapter;
    protected GMAdEcpmInfo mEcpmInfo;
    protected boolean mLoadDone;
    protected boolean mReady;
    protected boolean mDestroyed;
    private final List<String> mLoadInfo = new ArrayList<>();
    private Dialog mDialog;

    protected GMBaseAd(Context context, String adUnitId) {
        mContext = context;
        mAdUnitId = adUnitId;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void startLoad(GMAdSlotBase slot) {
        mLoadDone = false;
        mReady = false;
        if (TextUtils.isEmpty(mAdUnitId)) {
            StandInAd.post(() -> loadFailed(new AdError(AdError.ERROR_CODE_EMPTY_AD_UNIT, "ad unit id is empty")));
            return;
        }
        GMCustomServiceConfig config = GMMediationAdSdk.getCustomAdapter(mAdUnitId);
        // With no custom adapter registered for the unit, this stub fills it with its own
        // placeholder at a fixed price. The real GroMore SDK requests the unit's configured ad
        // networks instead.
        if (config == null) {
            StandInAd.post(() -> loaded(new GMAdEcpmInfo("standin", mAdUnitId, StandInAd.PRICE, 0), null));
            return;
        }
        try {
            GMCustomBaseAdapter adapter = (GMCustomBaseAdapter) Class.forName(config.getClassName())
                    .getDeclaredConstructor().newInstance();
            mAdapter = adapter;
            adapter.setSink(this);
            adapter.startLoad(mContext, slotFor(adapter, slot), config);
        } catch (Exception e) {
            Log.e("GMBaseAd", "custom adapter " + config.getClassName() + " failed", e);
            loadFailed(new AdError(AdError.ERROR_CODE_ADAPTER, "custom adapter " + config.getClassName() + ": " + e));
        }
    }

    /** The slot handed to a custom adapter; a kind with several adapter kinds converts it. */
    protected GMAdSlotBase slotFor(GMCustomBaseAdapter<?> adapter, GMAdSlotBase slot) {
        return slot;
    }

    @Override
    public void onCustomEvent(String event, Object arg) {
        if (mDestroyed) {
            return;
        }
        if ("loadSuccess".equals(event)) {
            GMCustomServiceConfig c = mAdapter.getServiceConfig();
            double price = arg instanceof Number ? ((Number) arg).doubleValue() : 0;
            loaded(new GMAdEcpmInfo(c.getADNNetworkName(), c.getADNNetworkSlotId(), price, c.getBiddingType()), arg);
            if (mAdapter.getBiddingType() == 1 && arg instanceof Number) {
                // the only bidder wins at its own price
                mAdapter.receiveBidResult(true, price, 0, null);
            }
        } else if ("loadFail".equals(event)) {
            loadFailed((AdError) arg);
        } else {
            onEvent(event, arg);
        }
    }

    private void loaded(GMAdEcpmInfo info, Object arg) {
        if (mLoadDone || mDestroyed) {
            return;
        }
        mLoadDone = true;
        mReady = true;
        mEcpmInfo = info;
        mLoadInfo.add(info.getAdNetworkPlatformName() + "/" + info.getAdNetworkRitId() + ": loaded");
        onLoaded(arg);
    }

    protected void loadFailed(AdError error) {
        if (mLoadDone || mDestroyed) {
            return;
        }
        mLoadDone = true;
        mLoadInfo.add(mAdUnitId + ": " + error);
        onLoadFail(error);
    }

    /** arg: the custom adapter's price, its list of native ads, or null. */
    protected abstract void onLoaded(Object arg);

    protected abstract void onLoadFail(AdError error);

    protected abstract void onEvent(String event, Object arg);

    /**
     * Full-screen kinds: the custom adapter shows the ad, or the placeholder screen does (reporting
     * show and click; closing it runs close). Returns the show failure to report, or null.
     */
    protected AdError showFullScreen(Activity activity, String notReady, Runnable close) {
        if (!isReady()) {
            return new AdError(AdError.ERROR_CODE_NOT_READY, notReady);
        }
        mReady = false;
        if (mAdapter != null) {
            mAdapter.showAd(activity);
            return null;
        }
        mDialog = StandInAd.dialog(activity, () -> onEvent("show", null), () -> onEvent("click", null), close);
        return mDialog == null ? new AdError(AdError.ERROR_CODE_NOT_READY, StandInAd.MSG_NO_ACTIVITY) : null;
    }

    public boolean isReady() {
        return mReady && !mDestroyed;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return mEcpmInfo;
    }

    public int getAdNetworkPlatformId() {
        return mAdapter != null ? PLATFORM_CUSTOM : PLATFORM_STAND_IN;
    }

    public String getAdNetworkRitId() {
        return mEcpmInfo != null ? mEcpmInfo.getAdNetworkRitId() : null;
    }

    public String getPreEcpm() {
        return mEcpmInfo != null ? mEcpmInfo.getPreEcpm() : null;
    }

    public List<String> getAdLoadInfoList() {
        return mLoadInfo;
    }

    public void destroy() {
        mDestroyed = true;
        mReady = false;
        if (mAdapter != null) {
            mAdapter.setSink(null);
        }
        StandInAd.release(mDialog);
        mDialog = null;
    }
}
