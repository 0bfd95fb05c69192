package com.lorvitec.games.download;

import android.util.Log;

/**
 * The thresholds 3, 4 and 6 match the android.util.Log priorities DEBUG, INFO and ERROR.
 */
public class DebugLog {
    /**
     * Level 6 passes all three checks, so debug, info and error all log whenever print is true.
     */
    private static int level = 6;

    public static void debug(boolean print, String tag, String text) {
        if (print) {
            if (level >= 3) {
                Log.d(tag, text);
            }
        }
    }

    public static void info(boolean print, String tag, String text) {
        if (print) {
            if (level >= 4) {
                Log.i(tag, text);
            }
        }
    }

    public static void error(boolean print, String tag, String text) {
        if (print) {
            if (level >= 6) {
                Log.e(tag, text);
            }
        }
    }
}
