/*
 * Stand-in for the crop view of the SimpleCropView library (com.isseiaoki.simplecropview), which
 * the app calls by shrunk names; written from the app's calls. It shows the picture with a crop
 * frame kept inside it (in the picture's pixels): the crop modes s and the custom ratio a(w, h)
 * set the largest centred frame of that ratio; a drag moves the frame, a drag from its lower-right
 * corner resizes it. getCroppedBitmap cuts the frame out (round in CIRCLE mode). The requests
 * c(uri) load, a(uri) crop and b(bitmap) save run as RxJava 2 Completable / Single.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CropImageView extends ImageView {

    /** Crop modes: the frame's width to height ratio; FIT_IMAGE takes the picture's own. */
    public enum s {
        FIT_IMAGE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16),
        RATIO_16_9(16, 9), CIRCLE(1, 1);

        final int w, h;

        s(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    private Bitmap bitmap;
    /** Size of the loaded source over the size of the bitmap shown (a thumbnail is smaller). */
    private float scale = 1;
    private int ratioW, ratioH;
    private boolean circle;
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean resizing;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        scale = 1;
        fitFrame();
    }

    public void setCropMode(s mode) {
        ratioW = mode.w;
        ratioH = mode.h;
        circle = mode == s.CIRCLE;
        fitFrame();
    }

    /** Custom ratio: width to height w:h. */
    public void a(int w, int h) {
        ratioW = w;
        ratioH = h;
        circle = false;
        fitFrame();
    }

    private void fitFrame() {
        if (bitmap == null) return;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float rw = ratioW == 0 ? bw : ratioW, rh = ratioW == 0 ? bh : ratioH;
        float w = Math.min(bw, bh * rw / rh), h = w * rh / rw;
        frame.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        invalidate();
    }

    /** The frame in the loaded source's pixels. */
    public RectF getActualCropRect() {
        return new RectF(frame.left * scale, frame.top * scale, frame.right * scale, frame.bottom * scale);
    }

    public Bitmap getCroppedBitmap() {
        return bitmap == null ? null : crop(bitmap, 1);
    }

    /** Cuts the frame, scaled by k, out of src. */
    private Bitmap crop(Bitmap src, float k) {
        Rect r = new Rect(Math.round(frame.left * k), Math.round(frame.top * k),
                Math.round(frame.right * k), Math.round(frame.bottom * k));
        r.intersect(0, 0, src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(src, r.left, r.top, r.width(), r.height());
        if (!circle) return out;
        Bitmap round = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(0, 0, r.width(), r.height(), p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(out, 0, 0, p);
        return round;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF r = new RectF();
        getImageMatrix().mapRect(r, frame);
        r.offset(getPaddingLeft(), getPaddingTop());
        if (circle) canvas.drawOval(r, paint);
        else canvas.drawRect(r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(p);
        float grip = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            resizing = Math.hypot(p[0] - frame.right, p[1] - frame.bottom) < grip;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && resizing) {
            float ratio = frame.height() / frame.width();
            float w = Math.max(grip, Math.min(p[0] - frame.left, bitmap.getWidth() - frame.left));
            float h = Math.min(w * ratio, bitmap.getHeight() - frame.top);
            frame.right = frame.left + h / ratio;
            frame.bottom = frame.top + h;
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            frame.offset(Math.max(-frame.left, Math.min(p[0] - lastX, bitmap.getWidth() - frame.right)),
                    Math.max(-frame.top, Math.min(p[1] - lastY, bitmap.getHeight() - frame.bottom)));
            invalidate();
        }
        lastX = p[0];
        lastY = p[1];
        return true;
    }

    private BitmapFactory.Options bounds(Uri uri) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        return o;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options o) throws Exception {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, o);
        }
    }

    /** Load request: c(uri).a(useThumbnail).a(initialFrame).a(). */
    public LoadRequest c(Uri uri) {
        return new LoadRequest(uri);
    }

    /** Crop request: a(sourceUri).a() crops the source (or, with a null uri, the bitmap shown). */
    public CropRequest a(Uri source) {
        return new CropRequest(source);
    }

    /** Save request: b(bitmap).a(format).a(uri) writes the bitmap to the uri. */
    public SaveRequest b(Bitmap bitmap) {
        return new SaveRequest(bitmap);
    }

    public class LoadRequest {
        private final Uri uri;
        private boolean thumbnail;
        private RectF initialFrame;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        /** With true, the picture shown is sampled down to about the view's width. */
        public LoadRequest a(boolean useThumbnail) {
            thumbnail = useThumbnail;
            return this;
        }

        /** The frame to start with, in the source's pixels (as getActualCropRect gives it). */
        public LoadRequest a(RectF frameRect) {
            initialFrame = frameRect;
            return this;
        }

        public Completable a() {
            final int maxWidth = getWidth();
            final BitmapFactory.Options[] options = new BitmapFactory.Options[1];
            return Single.fromCallable(() -> {
                BitmapFactory.Options o = options[0] = bounds(uri);
                while (thumbnail && maxWidth > 0 && o.outWidth / (o.inSampleSize * 2) >= maxWidth) {
                    o.inSampleSize *= 2;
                }
                return decode(uri, o);
            }).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(bm -> {
                setImageBitmap(bm);
                scale = options[0].outWidth / (float) bm.getWidth();
                if (initialFrame != null) {
                    frame.set(initialFrame.left / scale, initialFrame.top / scale,
                            initialFrame.right / scale, initialFrame.bottom / scale);
                }
            }).ignoreElement();
        }
    }

    public class CropRequest {
        private final Uri source;

        CropRequest(Uri source) {
            this.source = source;
        }

        public Single<Bitmap> a() {
            return Single.fromCallable(() -> {
                if (source == null) return getCroppedBitmap();
                Bitmap src = decode(source, bounds(source));
                return crop(src, src.getWidth() / (float) bitmap.getWidth());
            });
        }
    }

    public class SaveRequest {
        private final Bitmap image;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        SaveRequest(Bitmap image) {
            this.image = image;
        }

        public SaveRequest a(Bitmap.CompressFormat compressFormat) {
            format = compressFormat;
            return this;
        }

        public Single<Uri> a(Uri uri) {
            return Single.fromCallable(() -> {
                try (OutputStream out = getContext().getContentResolver().openOutputStream(uri)) {
                    image.compress(format, 100, out);
                }
                return uri;
            });
        }
    }
}
