/*
 * Thin wrappers over android.util.Log under one shared tag: log and debug write at debug level,
 * print writes at info level, and the two-argument log uses the caller's tag.
 */
package com.ralviria.foldergallery.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "foldergallery";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void print(String message) {
        Log.i(TAG, message);
    }
}
