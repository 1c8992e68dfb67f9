package com.ralviria.foldergallery.custom.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that, while its border is shown, draws over its image either the border bitmap
 * (a mask, painted in the border colour) or a plain frame of the border width.
 */
public class BorderImageView extends ImageView {
    private final Paint paint = new Paint();
    private boolean showBorder;
    private boolean useBitmap;
    private Bitmap borderBitmap;

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        paint.setColor(color);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
        invalidate();
    }

    /** The width in dp. */
    public void setBorderWidth(float width) {
        paint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setBorderBitmap(boolean use, Bitmap bitmap) {
        useBitmap = use;
        borderBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showBorder) {
            return;
        }
        if (useBitmap && borderBitmap != null) {
            canvas.drawBitmap(borderBitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        } else {
            float half = paint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
        }
    }
}
