package com.lorvitec.games.download;

import android.util.Log;

/**
 * Logs through android.util.Log when print is set and level is at least the call's priority.
 */
public class DebugLog {
    /**
     * ERROR passes all three checks, so debug, info and error all log whenever print is true.
     */
    private static int level = Log.ERROR;

    public static void debug(boolean print, String tag, String text) {
        if (print) {
            if (level >= Log.DEBUG) {
                Log.d(tag, text);
            }
        }
    }

    public static void info(boolean print, String tag, String text) {
        if (print) {
            if (level >= Log.INFO) {
                Log.i(tag, text);
            }
        }
    }

    public static void error(boolean print, String tag, String text) {
        if (print) {
            if (level >= Log.ERROR) {
                Log.e(tag, text);
            }
        }
    }
}
