/*
 * Stand-in for the sticker library's sticker (shrunk name k), written from its callers: a
 * picture placed on a StickerView through its own matrix.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

public abstract class k {
    private final Matrix matrix = new Matrix();
    private int alpha = 255;

    /** The matrix that places the sticker on the view. */
    public Matrix n() {
        return matrix;
    }

    /** The sticker's centre on the view. */
    public PointF m() {
        float[] p = {getWidth() / 2f, j() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    /** Sets the opacity, 0 to 255. */
    public k a(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public int getAlpha() {
        return alpha;
    }

    public abstract Drawable a();

    public abstract int getWidth();

    /** The height. */
    public abstract int j();

    public abstract void draw(Canvas canvas);

    /** The four corners on the view: left-top, right-top, left-bottom, right-bottom. */
    float[] corners() {
        float[] p = {0, 0, getWidth(), 0, 0, j(), getWidth(), j()};
        matrix.mapPoints(p);
        return p;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= j();
    }
}
