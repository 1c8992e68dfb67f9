package com.bstech.filter.gpu.l0;

import android.graphics.Bitmap;

/**
 * Stand-in for the filter library's glow filter (not served anywhere): screens a blurred copy
 * of the picture over it, weighted by the glow level (0 to 1).
 */
public class g extends com.bstech.filter.gpu.y.a_2 {
    private float level;

    public void c(float level) {
        this.level = level;
    }

    @Override
    protected void apply(int[] px, int w, int h) {
        Bitmap small = Bitmap.createScaledBitmap(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888),
                Math.max(1, w / 8), Math.max(1, h / 8), true);
        int[] blur = new int[w * h];
        Bitmap.createScaledBitmap(small, w, h, true).getPixels(blur, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int out = px[i] & 0xff000000;
            for (int s = 0; s < 24; s += 8) {
                float v = (px[i] >> s & 255) / 255f, b = (blur[i] >> s & 255) / 255f;
                out |= to8(1f - (1f - v) * (1f - level * b)) << s;
            }
            px[i] = out;
        }
    }
}
