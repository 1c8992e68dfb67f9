/*
 * Builds the filter screen in code: a preview of the picture under an empty filter group, a
 * scrolling row of preset filters, each drawn on a 64 dp thumbnail, that sets the preview's filter
 * when tapped, and cancel and OK buttons; OK renders the bitmap through the chosen filter on a
 * worker thread, passes the result to the listener and pops the back stack.
 */
package com.bstech.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bstech.filter.gpu.GPUImageView;
import com.bstech.filter.gpu.y.a_2;
import com.bstech.filter.gpu.y.b_2;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the filter library's filter screen (not served anywhere): the picture, a row of
 * filters each shown on a thumbnail of it, cancel (exit) and OK (apply: the picture through the
 * chosen filter goes to the listener).
 */
public class FilterFragment extends Fragment {

    public interface OnFilterListener {
        void onImageChanged(Bitmap bitmap);
    }

    private Bitmap bitmap;
    private OnFilterListener listener;

    public static FilterFragment newInstance(Bitmap bitmap, OnFilterListener listener) {
        FilterFragment fragment = new FilterFragment();
        fragment.bitmap = bitmap;
        fragment.listener = listener;
        return fragment;
    }

    private static b_2 group(a_2... filters) {
        return new b_2(new ArrayList<>(Arrays.asList(filters)));
    }

    private static a_2[] filters() {
        com.bstech.filter.gpu.l0.g glow = new com.bstech.filter.gpu.l0.g();
        glow.c(0.5f);
        return new a_2[]{group(),
                group(new com.bstech.filter.gpu.u.b_2(0f)),
                group(new com.bstech.filter.gpu.u.b_2(1.5f), new com.bstech.filter.gpu.u.c_2(1.2f)),
                group(new com.bstech.filter.gpu.u.c_2(0.7f), new com.bstech.filter.gpu.u.a_2(0.1f)),
                group(new com.bstech.filter.gpu.u.b_2(0.5f), new com.bstech.filter.gpu.u.k(0.6f)),
                group(new com.bstech.filter.gpu.u.h(90f)),
                group(glow)};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        GPUImageView preview = new GPUImageView(context);
        preview.setFilter(group());
        preview.setImage(bitmap);
        root.addView(preview, new LinearLayout.LayoutParams(-1, 0, 1f));

        int size = (int) (64 * getResources().getDisplayMetrics().density);
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, size, Math.max(1, size * bitmap.getHeight() / bitmap.getWidth()), true);
        LinearLayout row = new LinearLayout(context);
        for (a_2 filter : filters()) {
            ImageView view = new ImageView(context);
            view.setImageBitmap(filter.apply(thumb));
            view.setOnClickListener(v -> preview.setFilter(filter));
            row.addView(view, new LinearLayout.LayoutParams(size, size));
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        root.addView(scroll);

        LinearLayout bar = new LinearLayout(context);
        Button exit = new Button(context), apply = new Button(context);
        exit.setText(android.R.string.cancel);
        apply.setText(android.R.string.ok);
        exit.setOnClickListener(v -> getParentFragmentManager().popBackStack());
        apply.setOnClickListener(v -> com.bstech.filter.gpu.c_2.b(bitmap, preview.getFilter(), result -> {
                    listener.onImageChanged(result);
                    getParentFragmentManager().popBackStack();
                }));
        bar.addView(exit, new LinearLayout.LayoutParams(0, -2, 1f));
        bar.addView(apply, new LinearLayout.LayoutParams(0, -2, 1f));
        root.addView(bar);
        return root;
    }
}
