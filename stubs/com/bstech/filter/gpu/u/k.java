package com.bstech.filter.gpu.u;

/**
 * Stand-in for the filter library's vignette filter (not served anywhere): darkens with the
 * square of the distance from the centre, the corners by the given strength (0 to 1).
 */
public class k extends com.bstech.filter.gpu.y.a_2 {
    private float strength;

    public k(float strength) {
        this.strength = strength;
    }

    public void b(float strength) {
        this.strength = strength;
    }

    @Override
    protected void pixel(float[] c, float x, float y) {
        float d = 2f * ((x - .5f) * (x - .5f) + (y - .5f) * (y - .5f));
        for (int i = 0; i < 3; i++) c[i] *= 1f - strength * d;
    }
}
