/*
 * Stand-in for the hdownload library's DownLoadNormalService: downloads the APK named by the "apk" extra
 * (an http(s) URL; "packname" and the URL name the file) with HttpURLConnection into cache/apk/, then asks the
 * system to install it (ACTION_VIEW on the file served by ApkFileProvider). A URL already downloaded
 * is installed at once; a URL already downloading is not started twice.
 */
package com.dollkey.hdownload.serv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DownLoadNormalService extends Service {
    private static final String TAG = "DownLoadNormalService";
    private static final Set<String> RUNNING = Collections.synchronizedSet(new HashSet<>());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent == null ? null : intent.getStringExtra("apk");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // One file per URL, so a newer download URL never reuses an older file
        String name = intent.getStringExtra("packname") + "-" + Integer.toHexString(url.hashCode());
        final File file = new File(new File(getCacheDir(), ApkFileProvider.DIR), name.replaceAll("[^\\w.-]", "_") + ".apk");
        if (file.exists()) {
            install(file);
            stopSelf(startId);
        } else if (RUNNING.add(url)) {
            new Thread(() -> {
                try {
                    download(url, file);
                    install(file);
                } catch (Exception e) {
                    Log.e(TAG, "download failed " + url + ": " + e);
                } finally {
                    RUNNING.remove(url);
                    stopSelf(startId);
                }
            }, TAG).start();
        }
        return START_NOT_STICKY;
    }

    private static void download(String url, File file) throws Exception {
        Log.i(TAG, "download " + url);
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
        if (!part.renameTo(file)) {
            throw new IllegalStateException("cannot save " + file);
        }
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(ApkFileProvider.uriFor(this, file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "install failed: " + e);
        }
    }
}
