package com.ralviria.foldergallery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file at a given width: sampled down by powers of two while it stays at least
 * that wide, then scaled to exactly that width, keeping its proportions.
 */
public class BitmapDecoder {

    public BitmapDecoder(Context context) {
    }

    /** Returns null when the file cannot be decoded. */
    public Bitmap decode(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bitmap.getWidth() == width) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width,
                Math.max(1, Math.round(bitmap.getHeight() * width / (float) bitmap.getWidth())), true);
    }
}
