package com.vallaria.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An Activity object around a plain context, for ad SDK calls that demand an Activity when the
 * caller has none (or only a finishing one). It is never started itself; screens it opens are
 * started from the wrapped context in a new task unless that context is an Activity.
 */
public class AdActivity extends Activity {

    public AdActivity(Context context) {
        // The base context is set directly because the system never attaches this Activity. Only
        // Context methods that delegate to the base work; Activity state such as the window is
        // never set up.
        attachBaseContext(context);
    }

    @Override
    public void startActivity(Intent intent) {
        // Routed through the two-argument overload so that the NEW_TASK rule covers both forms.
        startActivity(intent, null);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (!(getBaseContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getBaseContext().startActivity(intent, options);
    }
}
