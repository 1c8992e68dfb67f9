/*
 * Parses a JSON array of paths with Gson and shows it as a horizontal row through StickerAdapter,
 * with this fragment as the click target. A pick becomes a set number through the path's position
 * in that list. The set's paths are then read from StickerData.stickerMap, which must already be
 * filled. The set's StickerListFragment is added over the given container on the parent fragment
 * manager and gets the outer listener, so picks inside it bypass this fragment.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.corom.video.editor.star.vlog.R;
import com.google.gson.Gson;
import com.ralviria.foldergallery.adapter.sticker.StickerAdapter;
import com.ralviria.foldergallery.util.StickerData;

import java.util.Arrays;
import java.util.List;

/**
 * The sticker sets, each shown by its first sticker (a JSON list of paths, set 1 first). Choosing
 * one opens its stickers in StickerListFragment in the given container.
 */
public class StickerCategoryFragment extends BaseFragment implements StickerAdapter.OnStickerClickListener {
    private List<String> firstStickers;
    private StickerAdapter.OnStickerClickListener listener;
    private int containerId;

    public static StickerCategoryFragment newInstance(String json, StickerAdapter.OnStickerClickListener listener, int containerId) {
        StickerCategoryFragment fragment = new StickerCategoryFragment();
        // Arrays.asList gives a fixed-size list backed by the parsed array.
        fragment.firstStickers = Arrays.asList(new Gson().fromJson(json, String[].class));
        fragment.listener = listener;
        fragment.containerId = containerId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    @Override
    public void initListeners() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_sticker);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new StickerAdapter(firstStickers, this));
    }

    @Override
    public void onStickerPicked(String path) {
        // Position 0 maps to key "sticker1", so a path at index 2 opens "sticker3". indexOf finds
        // the first match, so a repeated path opens the earlier set.
        List<String> paths = StickerData.stickerMap.get("sticker" + (firstStickers.indexOf(path) + 1));
        getParentFragmentManager().beginTransaction()
                .add(containerId, StickerListFragment.newInstance(paths, listener))
                .addToBackStack(StickerListFragment.class.getSimpleName())
                .commit();
    }
}
