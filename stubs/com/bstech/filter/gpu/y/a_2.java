package com.bstech.filter.gpu.y;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the filter library's filter base (not served anywhere). There is no GPU here: a
 * filter changes the pixels on the CPU, by default each pixel through {@link #pixel}.
 */
public class a_2 {

    /** The picture through this filter, as a new bitmap of the same size. */
    public Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        apply(px, w, h);
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Filters ARGB pixels (w by h) in place. */
    protected void apply(int[] px, int w, int h) {
        float[] c = new float[3];
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            c[0] = Color.red(p) / 255f;
            c[1] = Color.green(p) / 255f;
            c[2] = Color.blue(p) / 255f;
            pixel(c, (i % w + 0.5f) / w, (i / w + 0.5f) / h);
            px[i] = Color.argb(Color.alpha(p), to8(c[0]), to8(c[1]), to8(c[2]));
        }
    }

    /** Changes one pixel's r, g, b (0 to 1); x and y are its place, 0 to 1. */
    protected void pixel(float[] c, float x, float y) {
    }

    protected static int to8(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
    }
}
