package com.ralviria.foldergallery.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's shared preferences.
 */
public class PreferenceUtils {
    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("foldergallery", Context.MODE_PRIVATE);
    }

    public static PreferenceUtils getInstance(Context context) {
        return new PreferenceUtils(context);
    }

    /** Without a default, a missing number reads as 0, a missing flag as false. */
    public <T> T get(String key, Class<T> type) {
        Object fallback = type == Integer.class ? Integer.valueOf(0) : type == Long.class ? Long.valueOf(0)
                : type == Float.class ? Float.valueOf(0) : type == Boolean.class ? Boolean.FALSE : null;
        return get(key, type, type.cast(fallback));
    }

    public <T> T get(String key, Class<T> type, T defaultValue) {
        Object value;
        if (type == Integer.class) {
            value = preferences.getInt(key, (Integer) defaultValue);
        } else if (type == Long.class) {
            value = preferences.getLong(key, (Long) defaultValue);
        } else if (type == Float.class) {
            value = preferences.getFloat(key, (Float) defaultValue);
        } else if (type == Boolean.class) {
            value = preferences.getBoolean(key, (Boolean) defaultValue);
        } else {
            value = preferences.getString(key, (String) defaultValue);
        }
        return type.cast(value);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
