/*
 * Lets the user try texture or noise overlays. initData fills a row with 64 dp thumbnails, one per
 * file in the folder named by the lowercased "overlay" argument. Each tap blends that overlay at
 * alpha 128 over the untouched source, so a second tap replaces the first. Apply passes
 * resultBitmap to OverlayListener, and both buttons then pop the back stack. loadAsset and blend
 * are also used by FlaresFragment.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.corom.video.editor.star.vlog.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lists the overlay pictures of one kind (argument "overlay": "TEXTURE" or "NOISE", read from
 * assets/overlay/texture or assets/overlay/noise); a chosen one is blended at half strength over
 * the picture. Apply hands the result to the listener and closes; exit closes.
 */
public class OverlayFragment extends BaseFragment implements View.OnClickListener {
    private OverlayListener listener;
    private Bitmap sourceBitmap;
    private Bitmap resultBitmap;
    private ImageView imageView;

    public interface OverlayListener {
        void onImageUpdated(Bitmap bitmap);
    }

    public static OverlayFragment newInstance(Bundle args, OverlayListener listener, Bitmap bitmap) {
        OverlayFragment fragment = new OverlayFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        fragment.sourceBitmap = bitmap;
        fragment.resultBitmap = bitmap;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overlay, container, false);
    }

    @Override
    public void initData() {
        imageView = (ImageView) findView(R.id.img_overlay);
        imageView.setImageBitmap(resultBitmap);
        LinearLayout list = (LinearLayout) findView(R.id.list_overlay);
        // Converts 64 dp to pixels. For example, density 2.0 gives 128 px per thumbnail.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        // The argument must be present. "TEXTURE", for example, gives the folder overlay/texture.
        String folder = "overlay/" + getArguments().getString("overlay").toLowerCase();
        try {
            for (String name : getContext().getAssets().list(folder)) {
                // Decoded once per file and reused as both the thumbnail and the overlay that gets
                // blended.
                Bitmap overlay = loadAsset(getContext(), folder + "/" + name);
                ImageView item = new ImageView(getContext());
                item.setImageBitmap(overlay);
                item.setPadding(4, 4, 4, 4);
                item.setOnClickListener(v -> {
                    Paint paint = new Paint();
                    // 128 out of 255, about half opacity, so the picture shows through the
                    // overlay.
                    paint.setAlpha(128);
                    resultBitmap = blend(sourceBitmap, overlay, paint);
                    imageView.setImageBitmap(resultBitmap);
                });
                list.addView(item, size, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        findView(R.id.btn_overlay_exit).setOnClickListener(this);
        findView(R.id.btn_overlay_apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_overlay_apply) {
            listener.onImageUpdated(resultBitmap);
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Returns null when the asset cannot be opened, and decodeStream also returns null for data it
     * cannot decode.
     */
    static Bitmap loadAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Draws top stretched over a copy of source with the paint's alpha and blend mode. */
    static Bitmap blend(Bitmap source, Bitmap top, Paint paint) {
        // A mutable ARGB_8888 copy, so the source is never drawn on and every blend starts again
        // from it.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        // A null source rect takes the whole overlay, scaled to fill the result at whatever size
        // the overlay has.
        new Canvas(result).drawBitmap(top, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }
}
