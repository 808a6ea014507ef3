/*
 * Keeps weak references to activities in creation order, so the library can find a live activity
 * without keeping any of them alive. The singleton registers itself with utilcode's Application
 * when constructed, so tracking starts at the first getInstance call. Creation appends an entry,
 * destruction removes it, and lookups walk from newest to oldest. The list methods are
 * synchronized so that lookups and lifecycle updates never see the list half-changed.
 */
package com.vallaria.ad.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the app's live activities, fed by lifecycle callbacks from the first getInstance().
 * Activities created before that are found through utilcode's own tracking.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile ActivityManager instance;
    private final List<WeakReference<Activity>> stack = new ArrayList<>();

    private ActivityManager() {
        Utils.getApp().registerActivityLifecycleCallbacks(this);
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * The most recently created activity that is not finishing, or null.
     */
    public synchronized Activity getCurrentActivity() {
        // Walks newest first; cleared references and finishing activities are skipped here but not
        // removed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        // Fallback when no tracked activity qualifies, for example one created before the first
        // getInstance call.
        Activity top = ActivityUtils.getTopActivity();
        return top != null && !top.isFinishing() ? top : null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        stack.add(new WeakReference<>(activity));
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Walks backward so that removing an entry does not shift indices still to be visited.
        // Entries whose activity was already collected are dropped too.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a == null || a == activity) {
                stack.remove(i);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
