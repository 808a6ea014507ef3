/*
 * Base type for every SDK's ad, holding the shared SdkInfo, place id, eCPM, request code and
 * listeners. Subclasses override show, getView, exposure, onAdClicked and release as their kind
 * needs; the defaults do nothing or return null. Subclass SDK callbacks call the set* methods.
 * Each of these notifies the interstitial listener and then the reward listener, each only if set,
 * so both hear the event when both are set.
 */
package com.vallaria.ad.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vallaria.ad.bean.SdkInfo;

/**
 * One loaded ad of any SDK. Full-screen kinds are shown with show(activity); native kinds give
 * their view with getView(). The set* event methods forward an event to the listener this ad was
 * given (interstitial or reward), if any.
 */
public abstract class YoYoAd {
    protected SdkInfo mSdkInfo;
    protected String mAdPlaceId;
    /**
     * Kept as text; setEcpm and setSdkInfo copy it into the SdkInfo whichever of the two is called
     * first.
     */
    protected String mEcpm;
    protected int mRequestCode;
    protected IAdInteractionListener mAdInteractionListener;
    /**
     * The SDK-level listener type, which takes a request id, unlike the interstitial listener.
     */
    protected IAdRewardVideoSdkListener mAdRewardVideoListener;
    protected DownloadCallBack mDownloadCallBack;

    /**
     * Download events of app-download ads.
     */
    public interface DownloadCallBack {
        void startDownload(String apkUrl, String packName, String title, long fileSize);

        void onStartDownload();

        void onDownloadFinished();

        void onDownloadPaused();

        void onInstalled();

        void onDownloadFailed();
    }

    public void show(Activity activity) {
    }

    public View getView() {
        return null;
    }

    /**
     * Called once the view from getView() is on screen.
     */
    public void exposure(View view) {
    }

    /**
     * Registers clickView inside container as the ad's click area.
     */
    public void onAdClicked(ViewGroup container, View clickView) {
    }

    public void release() {
    }

    public SdkInfo getSdkInfo() {
        return mSdkInfo;
    }

    public void setSdkInfo(SdkInfo sdkInfo) {
        mSdkInfo = sdkInfo;
        // Copies an eCPM set earlier into the new SdkInfo; for example, setEcpm("8.5") and then
        // setSdkInfo(info) still leaves info with "8.5".
        if (sdkInfo != null && mEcpm != null) {
            sdkInfo.setECPM(mEcpm);
        }
    }

    public String getAdPlaceId() {
        return mAdPlaceId;
    }

    public String getEcpm() {
        return mEcpm;
    }

    public void setEcpm(String ecpm) {
        // Stored even when no SdkInfo is set yet, so a later setSdkInfo can apply it.
        mEcpm = ecpm;
        if (mSdkInfo != null) {
            mSdkInfo.setECPM(ecpm);
        }
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public void setAdInteractionListener(IAdInteractionListener listener) {
        mAdInteractionListener = listener;
    }

    public void setAdRewardVideoListener(IAdRewardVideoSdkListener listener) {
        mAdRewardVideoListener = listener;
    }

    public void setDownloadCallBack(DownloadCallBack downloadCallBack) {
        mDownloadCallBack = downloadCallBack;
    }

    public void setAdShow(SdkInfo sdkInfo, int requestCode, long requestId) {
        if (mAdInteractionListener != null) {
            // The interstitial listener gets no request id; only the reward listener receives it.
            mAdInteractionListener.adShow(sdkInfo, requestCode);
        }
        if (mAdRewardVideoListener != null) {
            mAdRewardVideoListener.adShow(sdkInfo, requestCode, requestId);
        }
    }

    public void setAdClicked(SdkInfo sdkInfo, int requestCode, long requestId, View view) {
        if (mAdInteractionListener != null) {
            mAdInteractionListener.adClick(sdkInfo, requestCode);
        }
        if (mAdRewardVideoListener != null) {
            mAdRewardVideoListener.adClick(sdkInfo, requestCode, requestId);
        }
    }

    public void setAdDismissed(SdkInfo sdkInfo, int requestCode, long requestId) {
        if (mAdInteractionListener != null) {
            mAdInteractionListener.adDismissed(sdkInfo, requestCode);
        }
        if (mAdRewardVideoListener != null) {
            // A dismissal is adDismissed for the interstitial listener but adClose for the reward
            // listener.
            mAdRewardVideoListener.adClose(sdkInfo, requestCode, requestId);
        }
    }

    public void setAdFail(SdkInfo sdkInfo, int requestCode, long requestId, String msg) {
        if (mAdInteractionListener != null) {
            mAdInteractionListener.adFail(sdkInfo, requestCode, msg);
        }
        if (mAdRewardVideoListener != null) {
            mAdRewardVideoListener.adFail(sdkInfo, requestCode, requestId, msg);
        }
    }

    /**
     * Has no interstitial counterpart; the reward listener always receives a new empty list, so no
     * reward details are passed on.
     */
    public void setRewardVerify(SdkInfo sdkInfo, int requestCode, long requestId) {
        if (mAdRewardVideoListener != null) {
            mAdRewardVideoListener.adRewardVerify(sdkInfo, requestCode, requestId, new java.util.ArrayList<>());
        }
    }
}
