package com.bstech.filter.gpu.u;

/** Stand-in for the filter library's brightness filter (not served anywhere): adds to r, g, b. */
public class a_2 extends com.bstech.filter.gpu.y.a_2 {
    private float brightness;

    public a_2(float brightness) {
        this.brightness = brightness;
    }

    public void b(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void pixel(float[] c, float x, float y) {
        for (int i = 0; i < 3; i++) c[i] += brightness;
    }
}
