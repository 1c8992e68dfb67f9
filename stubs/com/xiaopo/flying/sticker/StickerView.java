/*
 * Stand-in for the sticker library's StickerView, written from its callers: a FrameLayout that
 * draws its children, then its stickers, then a border and the icons around the chosen sticker.
 * A touch on a sticker chooses and moves it, a tap on it reports a click, a touch on an icon
 * runs the icon's event; touches elsewhere go to the children.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    /** Operation listener: a added, b drag finished, c touched, d zoom finished, e deleted, f flipped, g double tapped, h clicked. */
    public interface d_2 {
        void a(k sticker);

        void b(k sticker);

        void c(k sticker);

        void d(k sticker);

        void e(k sticker);

        void f(k sticker);

        /**
         * The stub never calls g, whereas the library reports a second quick tap on the same
         * sticker as a double tap.
         */
        void g(k sticker);

        void h(k sticker);
    }

    private final List<k> stickers = new ArrayList<>();
    /**
     * Empty until setIcons in this stub, whereas the library's view starts with default delete,
     * zoom and flip icons.
     */
    private List<b_2> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint();
    private final Matrix downMatrix = new Matrix();
    private d_2 listener;
    private k current;
    private b_2 currentIcon;
    private boolean showControls = true, locked, constrained, moved;
    private float downX, downY;
    private PointF downCentre;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    public StickerView a(d_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Adds a sticker at the centre of the view and chooses it. */
    public StickerView a(k sticker) {
        // The library also scales a new sticker to fit half the view and waits for layout if the
        // view has no size yet; this stub only centres it at its own size.
        sticker.n().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.j()) / 2f);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) listener.a(sticker);
        invalidate();
        return this;
    }

    /** Shows or hides the border and icons. */
    public void c(boolean showControls) {
        this.showControls = showControls;
        invalidate();
    }

    /** Locks the stickers against touches. */
    public StickerView b(boolean locked) {
        this.locked = locked;
        return this;
    }

    /** Keeps a moved sticker's centre inside the view. */
    public StickerView a(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public void setIcons(List<b_2> icons) {
        this.icons = icons;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public k b(int index) {
        return stickers.get(index);
    }

    /** Removes every sticker. */
    public void i() {
        stickers.clear();
        current = null;
        invalidate();
    }

    void removeCurrentSticker() {
        if (current == null) return;
        k removed = current;
        stickers.remove(removed);
        current = null;
        if (listener != null) listener.e(removed);
        invalidate();
    }

    void flipCurrentSticker() {
        if (current == null) return;
        current.n().preScale(-1, 1, current.getWidth() / 2f, current.j() / 2f);
        if (listener != null) listener.f(current);
        invalidate();
    }

    void zoomAndRotateCurrentSticker(MotionEvent event) {
        float dx = event.getX() - downCentre.x, dy = event.getY() - downCentre.y;
        float dx0 = downX - downCentre.x, dy0 = downY - downCentre.y;
        float scale = (float) (Math.hypot(dx, dy) / Math.max(1, Math.hypot(dx0, dy0)));
        float degrees = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(dy0, dx0));
        current.n().set(downMatrix);
        current.n().postScale(scale, scale, downCentre.x, downCentre.y);
        current.n().postRotate(degrees, downCentre.x, downCentre.y);
    }

    void zoomFinished() {
        if (listener != null) listener.d(current);
    }

    private b_2 findIcon(float x, float y) {
        if (!showControls || current == null) return null;
        placeIcons();
        for (b_2 icon : icons) {
            if (icon.contains(x, y)) return icon;
        }
        return null;
    }

    private void placeIcons() {
        float[] p = current.corners();
        for (b_2 icon : icons) {
            icon.x = p[icon.position * 2];
            icon.y = p[icon.position * 2 + 1];
        }
    }

    private k findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) return super.onTouchEvent(ev);
        // Only one pointer is handled here, whereas the library also zooms and turns the chosen
        // sticker with a two-finger pinch.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentIcon = findIcon(ev.getX(), ev.getY());
                if (currentIcon == null) {
                    current = findSticker(ev.getX(), ev.getY());
                    if (current == null) return false;
                    if (listener != null) listener.c(current);
                }
                downX = ev.getX();
                downY = ev.getY();
                downMatrix.set(current.n());
                downCentre = current.m();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.hypot(ev.getX() - downX, ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (currentIcon != null) {
                    currentIcon.event.onActionMove(this, ev);
                } else if (current != null && moved) {
                    current.n().set(downMatrix);
                    current.n().postTranslate(ev.getX() - downX, ev.getY() - downY);
                    PointF c = current.m();
                    if (constrained) current.n().postTranslate(Math.max(0, Math.min(getWidth(), c.x)) - c.x, Math.max(0, Math.min(getHeight(), c.y)) - c.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.event.onActionUp(this, ev);
                } else if (current != null && listener != null) {
                    if (moved) listener.b(current);
                    else listener.h(current);
                }
                currentIcon = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (k sticker : stickers) sticker.draw(canvas);
        if (showControls && current != null) {
            float[] p = current.corners();
            canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7], p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, borderPaint);
            placeIcons();
            for (b_2 icon : icons) icon.draw(canvas);
        }
    }
}
