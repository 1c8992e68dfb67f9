/*
 * Stand-in for BitmapUtils of the maker's photo-filter library com.bstech.filter, which no
 * registry serves; written from the app's calls.
 */
package com.bstech.filter.gpu.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** A copy of the bitmap scaled, keeping its proportions, to fit inside maxWidth x maxHeight. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
