/*
 * Registers a broadcast receiver, marking it not exported on Android 13 and later, and turns any
 * exception from registration into a logged null result.
 */
package com.renriren.king.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.renriren.king.log.Logger;

public class ReceiverUtils {
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            // Releases before Android 13 have no export flag, so the two-argument form is used.
            return context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            Logger.error("ReceiverUtils", "registerReceiver " + e);
            return null;
        }
    }
}
