package com.bstech.filter.gpu.u;

/**
 * Stand-in for the filter library's sharpen filter (not served anywhere): adds the strength
 * times the difference between a pixel and its four neighbours, stepX and stepY pixels away.
 */
public class j extends com.bstech.filter.gpu.y.a_2 {
    private float strength;
    private final int stepX, stepY;

    public j(float strength, float stepX, float stepY) {
        this.strength = strength;
        this.stepX = Math.max(1, Math.round(stepX));
        this.stepY = Math.max(1, Math.round(stepY));
    }

    public void d(float strength) {
        this.strength = strength;
    }

    @Override
    protected void apply(int[] px, int w, int h) {
        int[] src = px.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int l = src[y * w + Math.max(0, x - stepX)], r = src[y * w + Math.min(w - 1, x + stepX)];
                int u = src[Math.max(0, y - stepY) * w + x], d = src[Math.min(h - 1, y + stepY) * w + x];
                int p = src[y * w + x], out = p & 0xff000000;
                for (int s = 0; s < 24; s += 8) {
                    int v = p >> s & 255;
                    float edge = 4 * v - (l >> s & 255) - (r >> s & 255) - (u >> s & 255) - (d >> s & 255);
                    out |= to8((v + strength * edge) / 255f) << s;
                }
                px[y * w + x] = out;
            }
        }
    }
}
