/*
 * Lazily creates one process-wide cached thread pool for background tasks.
 */
package com.vallaria.yoyoplat.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * volatile lets the double-checked locking below publish a fully constructed executor.
     */
    private static volatile ExecutorService sCachedExecutor;

    /**
     * One shared cached pool for the library's background work.
     */
    public static ExecutorService getCachedExecutor() {
        if (sCachedExecutor == null) {
            synchronized (ThreadUtils.class) {
                if (sCachedExecutor == null) {
                    // A cached pool creates threads as needed and reuses idle ones, ending them
                    // after 60 seconds idle. It has no upper bound on thread count.
                    sCachedExecutor = Executors.newCachedThreadPool();
                }
            }
        }
        return sCachedExecutor;
    }
}
