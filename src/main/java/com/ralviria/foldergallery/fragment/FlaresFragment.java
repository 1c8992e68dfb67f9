/*
 * Lets the user try flare overlays on a bitmap. initData lists every file under assets/flare in a
 * horizontal FlaresAdapter and shows the current result. Each pick blends the flare over the
 * original source, so a new pick replaces the previous one instead of stacking. Apply passes
 * resultBitmap to FlareListener, and both buttons then pop the back stack. The listener and
 * bitmaps are set only through newInstance, not kept in arguments.
 */
package com.ralviria.foldergallery.fragment;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.adapter.FlaresAdapter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the flare pictures of assets/flare; a chosen one is blended over the picture in screen
 * mode, which only lightens (black leaves it as it is). Apply hands the result to the listener
 * and closes; exit closes.
 */
public class FlaresFragment extends BaseFragment implements View.OnClickListener, FlaresAdapter.OnFlareSelectedListener {
    private FlareListener listener;
    private Bitmap sourceBitmap;
    private Bitmap resultBitmap;
    private ImageView imageView;
    private FlaresAdapter adapter;
    private ArrayList<String> flares;

    public interface FlareListener {
        void onImageApplied(Bitmap bitmap);
    }

    public static FlaresFragment newInstance(FlareListener listener, Bitmap bitmap) {
        FlaresFragment fragment = new FlaresFragment();
        fragment.listener = listener;
        fragment.sourceBitmap = bitmap;
        // The result starts as the source itself, so Apply without a pick returns the unchanged
        // bitmap.
        fragment.resultBitmap = bitmap;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flares, container, false);
    }

    @Override
    public void initData() {
        imageView = (ImageView) findView(R.id.img_flares_result);
        imageView.setImageBitmap(resultBitmap);
        flares = new ArrayList<>();
        try {
            // list returns bare file names, so the folder prefix is added to give paths loadAsset
            // can open.
            for (String name : getContext().getAssets().list("flare")) {
                flares.add("flare/" + name);
            }
        } catch (IOException e) {
            // On a read failure the list stays empty while the rest of the screen still works.
            e.printStackTrace();
        }
        adapter = new FlaresAdapter(getContext(), flares).setOnFlareSelectedListener(this);
        RecyclerView list = (RecyclerView) findView(R.id.list_flares);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        findView(R.id.btn_flares_exit).setOnClickListener(this);
        findView(R.id.btn_flares_apply).setOnClickListener(this);
    }

    @Override
    public void onFlareSelected(int lastPosition, int position) {
        // The adapter does not redraw its rows: the border leaves the old row for the new one.
        adapter.notifyItemChanged(lastPosition);
        adapter.notifyItemChanged(position);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // Blends onto a fresh copy of the untouched source, with the flare stretched to the
        // source's size.
        resultBitmap = OverlayFragment.blend(sourceBitmap, OverlayFragment.loadAsset(getContext(), flares.get(position)), paint);
        imageView.setImageBitmap(resultBitmap);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_flares_apply) {
            listener.onImageApplied(resultBitmap);
        }
        // Runs for both buttons, so Exit simply drops the result.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
