package com.bstech.filter.gpu.u;

/**
 * Stand-in for the filter library's contrast filter (not served anywhere): scales the distance
 * from mid-grey.
 */
public class c_2 extends com.bstech.filter.gpu.y.a_2 {
    private float contrast;

    public c_2(float contrast) {
        this.contrast = contrast;
    }

    public void b(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void pixel(float[] c, float x, float y) {
        for (int i = 0; i < 3; i++) c[i] = (c[i] - 0.5f) * contrast + 0.5f;
    }
}
