package com.bytedance.msdk.api.v2.ad.custom.base;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ByteDance GroMore SDK's custom-adapter plumbing (no vendor class of this
 * name): each call*() of a custom adapter or custom native ad is recorded (getEvents) and passed
 * to the sink the mediation set (the GM*Ad that loaded it), on the main thread.
 */
public abstract class GMCustomBase {
    public interface Sink {
        void onCustomEvent(String event, Object arg);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<>());
    private volatile Sink mSink;

    public void setSink(Sink sink) {
        mSink = sink;
    }

    public List<String> getEvents() {
        return mEvents;
    }

    protected void emit(final String event, final Object arg) {
        mEvents.add(event);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, arg);
        } else {
            MAIN.post(() -> deliver(event, arg));
        }
    }

    private void deliver(String event, Object arg) {
        Sink sink = mSink;
        if (sink != null) {
            sink.onCustomEvent(event, arg);
        }
    }
}
