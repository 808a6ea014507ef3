// Stand-in for the Cocos engine's Cocos2dxHelper: there is no GL thread here, so GL tasks run on the main looper.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public final class Cocos2dxHelper {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private Cocos2dxHelper() {
    }

    public static void runOnGLThread(Runnable task) {
        HANDLER.post(task);
    }
}
