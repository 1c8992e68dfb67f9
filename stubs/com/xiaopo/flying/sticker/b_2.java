/*
 * Stand-in for the sticker library's sticker icon (shrunk name b_2), written from its callers: a
 * drawable shown at one corner of the chosen sticker that runs its event when touched.
 * Positions: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class b_2 {
    private final Drawable drawable;
    final int position;
    StickerIconEvent event;
    float x, y;

    public b_2(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void a(StickerIconEvent event) {
        this.event = event;
    }

    private int radius() {
        return Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2;
    }

    boolean contains(float px, float py) {
        return (px - x) * (px - x) + (py - y) * (py - y) <= radius() * radius();
    }

    void draw(Canvas canvas) {
        int r = radius();
        drawable.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
        drawable.draw(canvas);
    }
}
