/*
 * Reads the EXIF orientation of the file at path and rotates the decoded bitmap to match. Only the
 * three plain rotations are handled; any other tag value, or a failed read, leaves the bitmap as
 * it was.
 */
package com.ralviria.foldergallery.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtils {

    /**
     * Turns a bitmap decoded from path upright, as the file's EXIF orientation says.
     */
    public static Bitmap prepareBitmap(String path, Bitmap bitmap) {
        int degrees = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the very same object, with no copy, when no turn is needed.
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 and 270 the width and height swap, so a 400x200 bitmap comes back 200x400; the
        // input bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
