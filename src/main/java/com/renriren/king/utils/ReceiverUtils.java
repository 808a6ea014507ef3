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
            if (Build.VERSION.SDK_INT >= 33) {
                return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            return context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            Logger.error("ReceiverUtils", "registerReceiver " + e);
            return null;
        }
    }
}
