/* Stand-in for the sticker library's drawable sticker (shrunk name e), written from its callers. */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class e extends k {
    private final Drawable drawable;

    public e(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable a() {
        return drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int j() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(n());
        drawable.setBounds(0, 0, getWidth(), j());
        drawable.setAlpha(getAlpha());
        drawable.draw(canvas);
        canvas.restore();
    }
}
