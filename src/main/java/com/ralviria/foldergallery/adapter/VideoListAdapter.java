/*
 * Binds the studio's VideoItem list to rows. Whether a row shows its check box depends on
 * StudioActivity's inActionMode at bind time, so the activity must refresh the adapter after
 * changing that flag. Row and menu taps go to VideoItemListener with the position at click time. A
 * check box tap stores the checked state in the VideoItem, then calls the activity's selectItem.
 */
package com.ralviria.foldergallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.activity.StudioActivity;
import com.ralviria.foldergallery.data.VideoItem;
import com.ralviria.foldergallery.utils.ClickUtils;

import java.util.List;

/**
 * The studio's video rows: name, duration and a menu button; while the activity is in its action
 * mode each row also shows a check box that selects the video.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    public interface VideoItemListener {
        void onItemClick(int position);

        void onItemMenuClick(int position, View menuView);
    }

    private final StudioActivity activity;
    /**
     * Kept as given, not copied, so a check box click changes the caller's items.
     */
    private final List<VideoItem> videos;
    private final VideoItemListener listener;

    public VideoListAdapter(StudioActivity activity, List<VideoItem> videos, VideoItemListener listener) {
        this.activity = activity;
        this.videos = videos;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoItem item = videos.get(position);
        holder.name.setText(item.getName());
        // The duration is in milliseconds and is formatted by ClickUtils.
        holder.duration.setText(ClickUtils.formatDuration(item.getDuration()));
        holder.check.setVisibility(activity.inActionMode ? View.VISIBLE : View.GONE);
        // Set from the item on every bind, because a recycled row still shows the previous row's
        // checked state.
        holder.check.setChecked(item.isSelected());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView duration;
        final CheckBox check;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            duration = view.findViewById(R.id.tv_duration);
            check = view.findViewById(R.id.cb_select);
            // The position is read when the click happens, so it follows rows that have moved
            // since binding.
            view.setOnClickListener(v -> listener.onItemClick(getAdapterPosition()));
            view.findViewById(R.id.btn_menu).setOnClickListener(v -> listener.onItemMenuClick(getAdapterPosition(), v));
            check.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Skips clicks on a row that has no adapter position, such as one being removed.
                if (position != RecyclerView.NO_POSITION) {
                    // The model is updated before selectItem runs, so the activity sees the new
                    // state.
                    videos.get(position).setSelected(check.isChecked());
                    activity.selectItem(v, position);
                }
            });
        }
    }
}
