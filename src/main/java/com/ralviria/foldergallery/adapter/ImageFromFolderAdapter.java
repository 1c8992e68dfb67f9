/*
 * Shows a grid of the images in the application's selected folder and adds a tapped image to the
 * application's shared selection. Both the count and each row's image are read from MyApplication
 * on every call, so switching the selected folder there changes what this adapter shows after a
 * refresh. A failed load marks its image so later taps on it are refused. A tap is also refused
 * when the file no longer exists or the selection already holds 80 images.
 */
package com.ralviria.foldergallery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.data.ImageData;
import com.ralviria.foldergallery.utils.ClickUtils;

import java.io.File;

public class ImageFromFolderAdapter extends RecyclerView.Adapter<ImageFromFolderAdapter.ImageViewHolder> {
    private MyApplication app = MyApplication.getInstance();
    private Context context;
    /**
     * Builds 300 by 300 centre-cropped thumbnails with placeholder and error drawables.
     */
    private RequestOptions glideOptions;
    private OnItemClickListener<Object> listener;
    private LayoutInflater inflater;


    public ImageFromFolderAdapter(Context context2) {
        this.inflater = LayoutInflater.from(context2);
        this.context = context2;
        this.glideOptions = new RequestOptions().centerCrop().override(300, 300).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_image_error);
    }

    public ImageData getImage(int position) {
        // Returns null until at least one folder is known. position indexes the selected folder's
        // image list, the same list that getItemCount() counts.
        if (this.app.getAllFolders() == null || this.app.getAllFolders().size() <= 0) {
            return null;
        }
        return this.app.getImagesInFolder(this.app.getSelectedFolder()).get(position);
    }

    public void setOnItemClickListener(OnItemClickListener<Object> listener2) {
        this.listener = listener2;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.app.getImagesInFolder(this.app.getSelectedFolder()).size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(this.inflater.inflate(R.layout.item_image_from_folder, parent, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        final ImageData image = getImage(position);
        if (image != null) {
            // The listener returns false in both callbacks, so Glide still shows the image or the
            // error drawable.
            Glide.with(this.context).load(image.imagePath).apply(this.glideOptions).listener(new RequestListener<Drawable>() {

                @Override // com.bumptech.glide.request.RequestListener
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                @Override // com.bumptech.glide.request.RequestListener
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // The flag is set on the ImageData itself, so it stays after the row is
                    // recycled and blocks selection in the click handler.
                    image.loadFailed = true;
                    return false;
                }
            }).into(holder.image);
            holder.countText.setSelected(true);
            // The count shows only when it is nonzero. A count of 0 gives empty text on a
            // transparent background; any other count gets a translucent black (alpha 0x50)
            // backdrop.
            holder.countText.setText(image.selectedCount != 0 ? "" + image.selectedCount : "");
            holder.countText.setBackgroundColor(image.selectedCount == 0 ? Color.TRANSPARENT : 0x50000000);
            // Checks run in this order: ClickUtils.canClick together with no failed load, then the
            // file still existing on disk, then the selection limit.
            holder.clickableView.setOnClickListener(view -> {
                if (ClickUtils.canClick(holder.image) && !image.loadFailed) {
                    if (!new File(image.imagePath).exists()) {
                        Toast.makeText(this.app, this.context.getString(R.string.image_not_exist), Toast.LENGTH_SHORT).show();
                    } else if (this.app.getSelectedImages() != null && this.app.getSelectedImages().size() < 80) {
                        this.app.addSelectedImage(image);
                        // Rebinds this row so its count label is read again; position is the index
                        // captured at bind time.
                        notifyItemChanged(position);
                        if (this.listener != null) {
                            this.listener.onItemClick(holder.clickableView, image);
                        }
                    } else {
                        Toast.makeText(this.context, this.context.getString(R.string.max_80_select_image), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this.app, this.context.getString(R.string.image_failed), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        View clickableView;
        TextView countText;
        ImageView image;
        View root;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.image = (ImageView) itemView.findViewById(R.id.imageView1);
            this.countText = (TextView) itemView.findViewById(R.id.textView1);
            this.clickableView = itemView.findViewById(R.id.clickableView);
        }

        /**
         * Forwards to the adapter's listener when one is set; with a null listener nothing
         * happens.
         */
        public void dispatchClick(View view, Object item) {
            if (ImageFromFolderAdapter.this.listener != null) {
                ImageFromFolderAdapter.this.listener.onItemClick(view, item);
            }
        }
    }
}
