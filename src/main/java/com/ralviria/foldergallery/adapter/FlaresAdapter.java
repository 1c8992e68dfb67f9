/*
 * Shows a strip of flare images loaded from the app's assets and marks the chosen one with a drawn
 * border. The selected index is kept here. A tap updates it and passes the old and new index to
 * OnFlareSelectedListener. The adapter sends no change notifications itself, so the border moves
 * only when rows are bound again.
 */
package com.ralviria.foldergallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.custom.border.BorderImageView;

import java.util.ArrayList;

public class FlaresAdapter extends RecyclerView.Adapter<FlaresAdapter.FlareViewHolder> {
    private OnFlareSelectedListener listener;
    /**
     * Holds asset-relative paths. The constructor replaces this empty list with the caller's list,
     * keeping that reference rather than a copy.
     */
    private ArrayList<String> items = new ArrayList<>();
    private int borderColor = Color.rgb(0, 235, 232);
    private Context context;
    /**
     * Starts at 0, so the first flare is highlighted before any tap.
     */
    private int selectedPosition = 0;

    public interface OnFlareSelectedListener {
        void onFlareSelected(int lastPosition, int position);
    }

    public FlaresAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public FlaresAdapter setOnFlareSelectedListener(OnFlareSelectedListener listener1) {
        this.listener = listener1;
        return this;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final FlareViewHolder holder, int position) {
        // Runs on every bind, before the display call that needs the loader set up.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        ImageLoader.getInstance().displayImage("assets://" + this.items.get(position), holder.image);
        // Decoded again on every bind, but used only when this row is the selected one.
        final Bitmap borderMask = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_border_layout);
        holder.borderLayout.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // position is the index captured at bind time. lastPosition is read before the
                // field changes, so moving from 2 to 5 reports (2, 5).
                int lastPosition = FlaresAdapter.this.selectedPosition;
                FlaresAdapter.this.selectedPosition = position;
                if (FlaresAdapter.this.listener != null) {
                    FlaresAdapter.this.listener.onFlareSelected(lastPosition, position);
                }
            }
        });
        // The selected row gets the cyan border colour, width 1.0 and the mask bitmap; the early
        // return skips the line below that turns the border off.
        if (position == this.selectedPosition) {
            holder.image.setBorderColor(this.borderColor);
            holder.image.setShowBorder(true);
            holder.image.setBorderWidth(1.0f);
            holder.image.setBorderBitmap(true, borderMask);
            return;
        }
        // Turned off explicitly so that a recycled holder that was once selected drops its border.
        holder.image.setShowBorder(false);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public FlareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlareViewHolder(LayoutInflater.from(this.context).inflate(R.layout.flares_item, parent, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    public class FlareViewHolder extends RecyclerView.ViewHolder {
        private BorderImageView image;
        private LinearLayout borderLayout;

        public FlareViewHolder(View itemView) {
            super(itemView);
            this.image = (BorderImageView) itemView.findViewById(R.id.img_flares);
            this.borderLayout = (LinearLayout) itemView.findViewById(R.id.btn_item_flare);
        }
    }
}
