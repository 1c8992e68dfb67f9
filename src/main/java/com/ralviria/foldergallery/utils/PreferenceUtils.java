/*
 * Each getInstance call builds a new wrapper, but every wrapper reads and writes the same private
 * preferences file named in the constructor.
 */
package com.ralviria.foldergallery.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Integer access to the app's shared preferences.
 */
public class PreferenceUtils {
    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("foldergallery", Context.MODE_PRIVATE);
    }

    public static PreferenceUtils getInstance(Context context) {
        return new PreferenceUtils(context);
    }

    /** Without a default, a missing number reads as 0. */
    public Integer get(String key, Class<Integer> type) {
        return get(key, type, 0);
    }

    public Integer get(String key, Class<Integer> type, Integer defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void put(String key, Integer value) {
        // apply writes to disk in the background; the new value can be read at once from the same
        // store.
        preferences.edit().putInt(key, value).apply();
    }
}
