package com.teldavo.dajie.util;

import android.util.Log;

/**
 * The app's log: android.util.Log behind one switch.
 */
public class AmayaLog {

    /** false silences every message. */
    public static boolean DEBUG = true;

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
