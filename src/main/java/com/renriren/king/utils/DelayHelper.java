/*
 * Emits a single 0L after the given milliseconds and delivers it on the main thread; nothing runs
 * until something subscribes.
 */
package com.renriren.king.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 延时任务，结果在主线程回调
 */
public class DelayHelper {
    public static Observable<Long> delay(long millis) {
        return Observable.timer(millis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
    }
}
