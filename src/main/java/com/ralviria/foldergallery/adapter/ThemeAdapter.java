/*
 * Offers frame choices for PreviewActivity. Entry 0 is -1 and means no frame; the other entries
 * are frame drawables shown over a shared preview background. The selected index lives in
 * PreviewActivity's static selectedFramePosition, which every bind reads to show or hide the
 * select icon, so the activity and every adapter instance share it. Tapping a frame other than the
 * activity's current one stores its index, calls setFrame on the activity and refreshes the rows.
 */
package com.ralviria.foldergallery.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.PreviewActivity;
import com.ralviria.foldergallery.utils.PreferenceUtils;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    PreviewActivity activity;
    private MyApplication app;
    private LayoutInflater inflater;
    int lastSelected = 0;
    /**
     * Index 0 holds -1 for no frame, followed by 28 drawables, so getItemCount() returns 29.
     */
    private int[] frameResIds = {-1, R.drawable.fr22, R.drawable.fr23, R.drawable.fr24, R.drawable.fr25, R.drawable.fr26, R.drawable.fr27, R.drawable.fr28, R.drawable.fr1, R.drawable.fr2, R.drawable.fr3, R.drawable.fr4, R.drawable.fr5, R.drawable.fr6, R.drawable.fr7, R.drawable.fr8, R.drawable.fr9, R.drawable.fr10, R.drawable.fr11, R.drawable.fr12, R.drawable.fr13, R.drawable.fr14, R.drawable.fr15, R.drawable.fr16, R.drawable.fr17, R.drawable.fr18, R.drawable.fr19, R.drawable.fr20, R.drawable.fr21};

    public ThemeAdapter(PreviewActivity activity2) {
        this.activity = activity2;
        this.app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(this.activity);
        PreferenceUtils prefs = PreferenceUtils.getInstance(this.activity);
        // Adds one to the stored new_frame counter each time an adapter is constructed.
        int count = prefs.get("new_frame", Integer.class) + 1;
        PreferenceUtils.getInstance(this.activity).put("new_frame", count);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.frameResIds.length;
    }

    /**
     * No bounds check, so position must be below getItemCount().
     */
    public int getFrame(int position) {
        return this.frameResIds[position];
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final ThemeViewHolder holder, final int position) {
        final int frameId = getFrame(position);
        // Entry 0 goes through Glide with -1 as the model; every other entry is set directly from
        // its drawable id.
        if (position == 0) {
            Glide.with(this.app).load(this.frameResIds[position]).into(holder.thumb);
        } else {
            holder.thumb.setImageResource(this.frameResIds[position]);
        }
        Glide.with(this.app).load(R.drawable.preview_frame).into(holder.background);
        holder.thumb.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Tapping the frame that is already applied does nothing.
                if (frameId != ThemeAdapter.this.activity.getCurrentFrame()) {
                    PreviewActivity.selectedFramePosition = position;
                    ThemeAdapter.this.activity.setFrame(frameId);
                    // For a real frame, the old and new rows are notified and lastSelected moves;
                    // choosing no frame leaves lastSelected unchanged. The full refresh that
                    // follows rebinds every row either way.
                    if (frameId != -1) {
                        ThemeAdapter.this.notifyItemChanged(ThemeAdapter.this.lastSelected);
                        ThemeAdapter.this.notifyItemChanged(position);
                        ThemeAdapter.this.lastSelected = position;
                    }
                    ThemeAdapter.this.notifyDataSetChanged();
                }
            }
        });
        // The field is static, so the selection carries over to a newly built adapter.
        if (PreviewActivity.selectedFramePosition == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        adjustItemWidth(holder);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        private ImageView background;
        private ImageView selectIcon;
        private ImageView thumb;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.thumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            this.selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            this.background = (ImageView) itemView.findViewById(R.id.ivBg);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeViewHolder(this.inflater.inflate(R.layout.movie_theme_items, parent, false));
    }

    /**
     * Sets each item to half the screen width, for example 540 px on a display 1080 px wide, so
     * two items fill the screen width.
     */
    public void adjustItemWidth(ThemeViewHolder holder) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        holder.itemView.getLayoutParams().width = displayMetrics.widthPixels / 2;
    }
}
