package com.qq.e.comm.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * Stand-in helper shared by the ad SDK stand-ins (Tencent GDT, Sigmob, vivo) under stubs/java; no
 * vendor class. It builds the plain placeholder they show and posts their callbacks on the main
 * looper.
 */
public final class StandInAd {
    /** eCPM (cents) that every stand-in load records. */
    public static final int PRICE = 100;
    public static final int ERR_EMPTY_ID = 40020;
    public static final String MSG_EMPTY_ID = "placement id is empty";
    public static final int ERR_NO_ACTIVITY = 40021;
    public static final String MSG_NO_ACTIVITY = "no activity to show the ad";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAd() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** A solid-colour view with the word "Ad": a tap runs click, the "×" control runs close (if any). */
    public static FrameLayout view(Context c, final Runnable click, final Runnable close) {
        FrameLayout root = new FrameLayout(c);
        root.setBackgroundColor(0xFF3F6FB5);
        root.setMinimumHeight((int) (80 * c.getResources().getDisplayMetrics().density));
        TextView text = new TextView(c);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        text.setGravity(Gravity.CENTER);
        root.addView(text, new FrameLayout.LayoutParams(-1, -1));
        root.setOnClickListener(v -> click.run());
        if (close != null) {
            TextView x = new TextView(c);
            x.setText("×");
            x.setTextColor(Color.WHITE);
            x.setTextSize(22);
            x.setPadding(24, 8, 24, 8);
            x.setOnClickListener(v -> close.run());
            root.addView(x, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return root;
    }

    /** Runs r (posted, as an SDK checks exposure after layout) once the view is attached to a window. */
    public static void onAttach(View v, final Runnable r) {
        if (v.isAttachedToWindow()) {
            post(r);
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public static void remove(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    /**
     * Shows a full-screen placeholder dialog on activity (or the top activity when it cannot host
     * one) and runs show; a tap runs click; "×" or back closes it and runs close once. Returns null
     * when there is no activity.
     */
    public static Dialog dialog(Activity activity, Runnable show, Runnable click, final Runnable close) {
        Activity host = activity != null && !activity.isFinishing() && activity.getWindow() != null
                ? activity : ActivityUtils.getTopActivity();
        if (host == null) {
            return null;
        }
        final Dialog d = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        d.setContentView(view(host, click, d::dismiss));
        d.setOnDismissListener(di -> close.run());
        d.show();
        show.run();
        return d;
    }

    /** Closes a dialog from dialog() without running its close callback. */
    public static void release(Dialog d) {
        if (d != null) {
            d.setOnDismissListener(null);
            d.dismiss();
        }
    }
}
