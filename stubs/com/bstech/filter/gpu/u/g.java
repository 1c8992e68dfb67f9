package com.bstech.filter.gpu.u;

/**
 * Stand-in for the filter library's shadows/highlights filter (not served anywhere): lifts dark
 * tones by the shadows amount (0 leaves them) and tones down light ones below highlights 1.
 */
public class g extends com.bstech.filter.gpu.y.a_2 {
    private float shadows;
    private final float highlights;

    public g(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }

    public void c(float shadows) {
        this.shadows = shadows;
    }

    @Override
    protected void pixel(float[] c, float x, float y) {
        for (int i = 0; i < 3; i++) {
            float v = c[i] + shadows * (1f - c[i]) * (1f - c[i]);
            c[i] = v - (1f - highlights) * v * v;
        }
    }
}
