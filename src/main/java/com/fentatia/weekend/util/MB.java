/*
 * Thin static wrappers over android.util.Log at info and debug level.
 */
package com.fentatia.weekend.util;

import android.util.Log;

/**
 * App-wide logging helpers; print without a tag logs under "MB".
 */
public class MB {
    private static final String TAG = "MB";

    public static void print(String msg) {
        // String.valueOf turns a null message into the text null, so a null never reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
