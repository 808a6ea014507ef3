package com.vallaria.ad.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its owner weakly, so pending messages do not keep an Activity
 * alive. Messages go to the owner's handleMessage while it still exists.
 */
public class SafeHandler extends Handler {
    private final WeakReference<Handler.Callback> owner;

    public SafeHandler(Handler.Callback owner) {
        // Always the main looper, whichever thread builds the handler.
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = owner.get();
        // Once the owner has been collected, messages are dropped without any call.
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
