/*
 * Holds bitmaps in one static map shared by the whole process. A put with an existing key replaces
 * its bitmap, and nothing here removes entries.
 */
package com.ralviria.foldergallery.view;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps kept by key for the editor's undo.
 */
public class BitmapCache {
    private static final Map<String, Bitmap> cache = new HashMap<>();

    public static void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public static Bitmap get(String key) {
        return cache.get(key);
    }
}
