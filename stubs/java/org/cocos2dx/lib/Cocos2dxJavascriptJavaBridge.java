// Stand-in for the Cocos engine's Cocos2dxJavascriptJavaBridge: no script engine runs here, so each script the
// app hands to the game is logged (System.out and Log) and kept in a list a run can read and clear.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJsBridge";
    private static final List<String> SCRIPTS = new ArrayList<>();

    private Cocos2dxJavascriptJavaBridge() {
    }

    /**
     * Returns nothing here, where the engine's evalString is a native method returning an int.
     */
    public static void evalString(String script) {
        System.out.println(TAG + " evalString: " + script);
        Log.i(TAG, "evalString: " + script);
        synchronized (SCRIPTS) {
            SCRIPTS.add(script);
        }
    }

    /** The scripts evaluated so far, oldest first. */
    public static List<String> getEvaluatedScripts() {
        synchronized (SCRIPTS) {
            return new ArrayList<>(SCRIPTS);
        }
    }

    public static void clearEvaluatedScripts() {
        synchronized (SCRIPTS) {
            SCRIPTS.clear();
        }
    }
}
