/*
 * Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud). There is no Shumei server: create() gives
 * the device a "B"-prefixed id (random once, then kept in the app's "smantifraud" preferences), and every
 * server-id callback gets it through onSuccess on the main looper; callbacks registered before create() wait for it.
 */
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class SmAntiFraud {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final List<IServerSmidCallback> PENDING = new ArrayList<>();
    private static String deviceId;

    private SmAntiFraud() {
    }

    public interface IServerSmidCallback {
        void onSuccess(String deviceId);

        void onError(int code);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
    }

    public static synchronized void create(Context context, SmOption option) {
        if (deviceId == null) {
            SharedPreferences sp = context.getSharedPreferences("smantifraud", Context.MODE_PRIVATE);
            String id = sp.getString("smid", null);
            if (id == null) {
                id = "B" + UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("smid", id).apply();
            }
            deviceId = id;
        }
        for (IServerSmidCallback callback : PENDING) {
            deliver(callback);
        }
        PENDING.clear();
    }

    public static synchronized void registerServerIdCallback(IServerSmidCallback callback) {
        if (deviceId == null) {
            PENDING.add(callback);
        } else {
            deliver(callback);
        }
    }

    private static void deliver(IServerSmidCallback callback) {
        final String id = deviceId;
        HANDLER.post(() -> callback.onSuccess(id));
    }
}
