package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandInAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the vivo ad SDK's express ad view: the placeholder itself (sized from the request's
 * dp width/height when set). Attached to a window it reports show; a tap reports click; its "×"
 * removes it and reports close.
 */
public class VivoNativeExpressView extends FrameLayout {
    private UnifiedVivoNativeExpressAdListener mListener;
    private MediaListener mMediaListener;
    private final int mPrice = StandInAd.PRICE;

    VivoNativeExpressView(Context context, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        mListener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        int w = params.getNativeExpressWidth() > 0 ? (int) (params.getNativeExpressWidth() * density) : -1;
        int h = params.getNativeExpressHeight() > 0 ? (int) (params.getNativeExpressHeight() * density) : -2;
        addView(StandInAd.view(context, () -> {
            if (mListener != null) {
                mListener.onAdClick(this);
            }
        }, () -> {
            StandInAd.remove(this);
            if (mListener != null) {
                mListener.onAdClose(this);
            }
        }), new LayoutParams(w, h));
        StandInAd.onAttach(this, () -> {
            if (mListener != null) {
                mListener.onAdShow(this);
            }
        });
    }

    /** Kept for a video creative; the placeholder is a still one, so it is never called. */
    public void setMediaListener(MediaListener listener) {
        mMediaListener = listener;
    }

    public int getPrice() {
        return mPrice;
    }

    public void sendWinNotification(int price) {
        Log.d("vivo", "express ad won at " + price);
    }

    public void sendLossNotification(int reason, int price) {
        Log.d("vivo", "express ad lost to " + price + ", reason " + reason);
    }

    public void destroy() {
        StandInAd.remove(this);
        mListener = null;
        mMediaListener = null;
    }
}
