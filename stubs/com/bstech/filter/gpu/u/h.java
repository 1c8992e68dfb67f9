package com.bstech.filter.gpu.u;

/**
 * Stand-in for the filter library's hue filter (not served anywhere): turns the hue by the
 * given degrees (the hue-rotate colour matrix of SVG's feColorMatrix).
 */
public class h extends com.bstech.filter.gpu.y.a_2 {
    private float hue;

    public h(float hue) {
        this.hue = hue;
    }

    public void b(float hue) {
        this.hue = hue;
    }

    @Override
    protected void pixel(float[] c, float x, float y) {
        float cos = (float) Math.cos(Math.toRadians(hue)), sin = (float) Math.sin(Math.toRadians(hue));
        float r = c[0], g = c[1], b = c[2];
        c[0] = r * (.213f + cos * .787f - sin * .213f) + g * (.715f - cos * .715f - sin * .715f) + b * (.072f - cos * .072f + sin * .928f);
        c[1] = r * (.213f - cos * .213f + sin * .143f) + g * (.715f + cos * .285f + sin * .140f) + b * (.072f - cos * .072f - sin * .283f);
        c[2] = r * (.213f - cos * .213f - sin * .787f) + g * (.715f - cos * .715f + sin * .715f) + b * (.072f + cos * .928f + sin * .072f);
    }
}
