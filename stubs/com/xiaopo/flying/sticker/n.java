/*
 * Stand-in for the sticker library's text sticker (shrunk name n), written from its callers:
 * text laid out over an optional background drawable. Nothing in the app creates one yet.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class n extends k {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float spacingAdd = 0, spacingMult = 1;
    private StaticLayout layout;

    public n a(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    @Override
    public Drawable a() {
        return drawable;
    }

    public n a(String text) {
        this.text = text;
        return this;
    }

    public String w() {
        return text;
    }

    public TextPaint x() {
        return paint;
    }

    /** Sets the typeface style (Typeface.BOLD, ITALIC...). */
    public n b(int style) {
        paint.setTypeface(Typeface.create(paint.getTypeface(), style));
        return this;
    }

    public n a(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    /** Sets the text size. */
    public n c(int size) {
        paint.setTextSize(size);
        return this;
    }

    public n a(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** Sets the line spacing: added pixels and multiplier. */
    public n b(float add, float mult) {
        spacingAdd = add;
        spacingMult = mult;
        return this;
    }

    /** Lays the text out again with the current settings. */
    public n y() {
        layout = new StaticLayout(text, paint, getWidth(), alignment, spacingMult, spacingAdd, true);
        return this;
    }

    @Override
    public int getWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : (int) paint.measureText(text) + 1;
    }

    @Override
    public int j() {
        return drawable != null ? drawable.getIntrinsicHeight() : y().layout.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(n());
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), j());
            drawable.draw(canvas);
        }
        paint.setAlpha(getAlpha());
        y();
        canvas.translate(0, (j() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
