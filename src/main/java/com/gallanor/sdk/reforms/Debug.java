/*
 * Sends debug-level log lines through a single switch, and debug uses the fixed tag "Debug".
 */
package com.gallanor.sdk.reforms;

import android.util.Log;

/**
 * Logger that can be switched off in one place.
 */
public class Debug {
    private static final String TAG = "Debug";
    private static final boolean ENABLE = true;

    /**
     * Passes String.valueOf(msg), so a null message is logged as the text "null".
     */
    public static void print(String tag, String msg) {
        if (ENABLE)
            Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        print(TAG, msg);
    }
}
