package com.bstech.filter;

/**
 * Stand-in for the filter library's value maps (not served anywhere): each turns a slider
 * progress (0 to 100, sharpen 0 to 50) into the value its filter takes.
 */
public class c_2 {
    /** Brightness offset: 50 gives 0, the ends give -0.5 and +0.5. */
    public static float b(int progress) {
        return (progress - 50) / 100f;
    }

    /** Saturation: 50 gives 1 (unchanged), 0 grey, 100 double. */
    public static float c(int progress) {
        return progress / 50f;
    }

    /** Contrast: 50 gives 1 (unchanged), 0 halves it, 100 makes it 1.5 times. */
    public static float d(int progress) {
        return 0.5f + progress / 100f;
    }

    /** Hue rotation in degrees, 0 to 360. */
    public static float h(int progress) {
        return progress * 3.6f;
    }

    /** Sharpen strength, 0 to 2. */
    public static float i(int progress) {
        return progress / 25f;
    }

    /** Vignette strength: 50 gives 0 (none), 100 gives 1, below 50 lightens the corners. */
    public static float j(int progress) {
        return (progress - 50) / 50f;
    }

    /** Shadow lift, 0 to 1. */
    public static float k(int progress) {
        return progress / 100f;
    }

    /** Glow level, 0 to 1. */
    public static float o(int progress) {
        return progress / 100f;
    }
}
