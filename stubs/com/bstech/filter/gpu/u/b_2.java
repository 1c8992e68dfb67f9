package com.bstech.filter.gpu.u;

/**
 * Stand-in for the filter library's saturation filter (not served anywhere): moves each pixel
 * away from (above 1) or toward (below 1) its own grey.
 */
public class b_2 extends com.bstech.filter.gpu.y.a_2 {
    private float saturation;

    public b_2(float saturation) {
        this.saturation = saturation;
    }

    public void b(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void pixel(float[] c, float x, float y) {
        float grey = 0.2126f * c[0] + 0.7152f * c[1] + 0.0722f * c[2];
        for (int i = 0; i < 3; i++) c[i] = grey + saturation * (c[i] - grey);
    }
}
