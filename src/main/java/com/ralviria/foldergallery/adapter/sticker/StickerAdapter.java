package com.ralviria.foldergallery.adapter.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.corom.video.editor.star.vlog.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Sticker pictures from the assets; a tap hands the chosen path to the listener.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    private final List<String> paths;
    private final OnStickerClickListener listener;

    public StickerAdapter(List<String> paths, OnStickerClickListener listener) {
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String path = paths.get(position);
        ImageLoader.getInstance().displayImage("assets://" + path, (ImageView) holder.itemView);
        // Set on every bind so a recycled row reports its current path, not an earlier one.
        holder.itemView.setOnClickListener(view -> listener.onStickerPicked(path));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnStickerClickListener {
        void onStickerPicked(String path);
    }
}
