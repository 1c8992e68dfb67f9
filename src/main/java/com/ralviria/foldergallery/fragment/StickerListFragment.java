/*
 * Shows one set's sticker paths in a four-column grid through StickerAdapter and hands each click
 * straight to the listener given to newInstance; the fragment keeps no selection state of its own.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.adapter.sticker.StickerAdapter;

import java.util.List;

/**
 * The stickers of one set; the listener hears the chosen one.
 */
public class StickerListFragment extends BaseFragment {
    private List<String> paths;
    private StickerAdapter.OnStickerClickListener listener;

    public static StickerListFragment newInstance(List<String> paths, StickerAdapter.OnStickerClickListener listener) {
        StickerListFragment fragment = new StickerListFragment();
        // The list is kept by reference, not copied.
        fragment.paths = paths;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    @Override
    public void initListeners() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_sticker);
        // Four per row: set 1's 34 stickers fill 9 rows, the last holding 2.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(new StickerAdapter(paths, listener));
    }
}
