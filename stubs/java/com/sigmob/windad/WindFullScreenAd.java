package com.sigmob.windad;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.qq.e.comm.util.StandInAd;

import java.util.HashMap;

/**
 * Stand-in helper shared by the Sigmob SDK stand-ins' interstitial and reward video (no vendor
 * class): a load with a placement id succeeds, show opens a placeholder screen; subclasses turn
 * the steps into their listener calls.
 */
public abstract class WindFullScreenAd {
    private final WindAdRequest mRequest;
    private boolean mLoaded;
    private Dialog mDialog;

    protected WindFullScreenAd(WindAdRequest request) {
        mRequest = request;
    }

    public void loadAd() {
        final String pid = mRequest.getPlacementId();
        StandInAd.post(() -> {
            if (!hasListener()) {
                return;
            }
            if (TextUtils.isEmpty(pid)) {
                loadError(new WindAdError(StandInAd.ERR_EMPTY_ID, StandInAd.MSG_EMPTY_ID), pid);
                return;
            }
            mLoaded = true;
            loaded(pid);
        });
    }

    public boolean isReady() {
        return mLoaded && mDialog == null;
    }

    public void show(HashMap<String, String> options) {
        show(null, options);
    }

    public void show(Activity activity, HashMap<String, String> options) {
        final String pid = mRequest.getPlacementId();
        if (!isReady()) {
            playError(new WindAdError(StandInAd.ERR_NO_ACTIVITY, "ad not loaded or already shown"), pid);
            return;
        }
        mDialog = StandInAd.dialog(activity, () -> playStart(pid), () -> clicked(pid), () -> closed(pid));
        if (mDialog == null) {
            playError(new WindAdError(StandInAd.ERR_NO_ACTIVITY, StandInAd.MSG_NO_ACTIVITY), pid);
        }
    }

    /**
     * A fixed eCPM of 100 once loaded, not the bid price Sigmob reports.
     */
    public String getEcpm() {
        return mLoaded ? String.valueOf(StandInAd.PRICE) : null;
    }

    public void destroy() {
        StandInAd.release(mDialog);
        mLoaded = false;
    }

    protected abstract boolean hasListener();

    protected abstract void loadError(WindAdError error, String pid);

    /** Reports pre-load success, then load success. */
    protected abstract void loaded(String pid);

    protected abstract void playError(WindAdError error, String pid);

    protected abstract void playStart(String pid);

    protected abstract void clicked(String pid);

    /** The placeholder screen was closed: play end, (reward kinds: the reward,) then close. */
    protected abstract void closed(String pid);
}
