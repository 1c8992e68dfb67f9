/*
 * Drives the reorderable list of images picked for editing. It reads and changes the
 * selected-image list held by the MyApplication singleton instead of keeping its own copy, so
 * getItemCount(), getItem() and every move or removal act on that one list. Dragging starts from
 * the handle's touch listener, which asks OnStartDragListener to begin a drag. The
 * ItemTouchHelperAdapter callbacks onItemMove() and onItemDismiss() reorder or drop entries and
 * report the change to RecyclerView. Each row shows a Glide thumbnail, an error icon when the load
 * fails, an edit button that reports its row to EditListener, and a remove button that also
 * updates the application's current image index.
 */
package com.ralviria.foldergallery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.adapter.touch.ItemTouchHelperAdapter;
import com.ralviria.foldergallery.data.ImageData;
import com.ralviria.foldergallery.helper.TouchHelper;
import com.ralviria.foldergallery.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class EditImageAdapter extends RecyclerView.Adapter<EditImageAdapter.EditViewHolder> implements ItemTouchHelperAdapter {
    final int TYPE_ITEM = 0;
    final int TYPE_PLACEHOLDER = 1;
    /**
     * Shared singleton whose selected-image list is the data source for every row; changes made to
     * that list elsewhere show here only after this adapter is notified.
     */
    private MyApplication app = MyApplication.getInstance();
    /**
     * Overwritten by each onBindViewHolder call, so it holds the row bound most recently, not
     * necessarily a row the user touched; the remove handler passes this value to the click
     * listener.
     */
    private ImageData current;
    private String currentPath = null;
    private EditListener editListener;
    private LayoutInflater inflater;
    private OnItemClickListener<Object> listener;
    private OnStartDragListener dragListener;
    private Context context;
    private TouchHelper touchHelper;

    public interface EditListener {
        void onItemEdit(int position, String path);
    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder holder);
    }

    public EditImageAdapter(Context context, EditListener editListener, OnStartDragListener dragListener) {
        this.inflater = LayoutInflater.from(context);
        this.editListener = editListener;
        this.dragListener = dragListener;
        this.context = context;
    }

    /**
     * Reads straight from the shared list, so position must be below getItemCount(); an
     * out-of-range index makes the list throw.
     */
    public ImageData getItem(int position) {
        return this.app.getSelectedImages().get(position);
    }

    @Override // com.ralviria.foldergallery.adapter.touch.ItemTouchHelperAdapter
    public void onItemDismiss(int position) {
        // The image leaves the shared list before notifyItemRemoved(position) is called, so
        // getItemCount() already returns the new size.
        this.app.removeSelectedImage(position);
        notifyItemRemoved(position);
    }

    /**
     * Exchanges only the two given entries and leaves those between them in place, unlike
     * onItemMove(), which shifts them; synchronized on this adapter so two calls to this method
     * never interleave.
     */
    public synchronized void swapItems(int fromPosition, int toPosition) {
        Collections.swap(this.app.getSelectedImages(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Moves one entry by a chain of neighbour swaps, so the entries between shift by one slot:
     * moving 0 to 3 in [A,B,C,D] swaps 0-1, 1-2 and 2-3, giving [B,C,D,A]. If either index is not
     * below the list size, nothing moves and nothing is notified; the list is logged in both cases
     * and false is always returned.
     */
    @Override // com.ralviria.foldergallery.adapter.touch.ItemTouchHelperAdapter
    public boolean onItemMove(int fromPosition, int toPosition) {
        LogUtils.log("pos   " + fromPosition + "___" + toPosition);
        if (fromPosition < this.app.getSelectedImages().size() && toPosition < this.app.getSelectedImages().size()) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    ArrayList<ImageData> images = this.app.getSelectedImages();
                    Collections.swap(images, i, i + 1);
                }
            } else {
                for (int i2 = fromPosition; i2 > toPosition; i2--) {
                    Collections.swap(this.app.getSelectedImages(), i2, i2 - 1);
                }
            }
            // One notifyItemMoved matches the whole chain of swaps, because the net effect is a
            // single item leaving fromPosition and landing at toPosition.
            notifyItemMoved(fromPosition, toPosition);
        }
        Iterator<ImageData> it = this.app.getSelectedImages().iterator();
        while (it.hasNext()) {
            LogUtils.log("pos      " + it.next().imagePath);
        }
        return false;
    }

    /**
     * The visibility chosen here comes from getItemViewType(viewType), but onBindViewHolder sets
     * the root back to VISIBLE on every bind, so the bound state is what shows.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EditViewHolder holder = new EditViewHolder(this.inflater.inflate(R.layout.item_edit_image, parent, false));
        if (getItemViewType(viewType) == TYPE_PLACEHOLDER) {
            holder.rootView.setVisibility(View.INVISIBLE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
        }
        return holder;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.app.getSelectedImages().size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final EditViewHolder holder, final int position) {
        holder.rootView.setVisibility(View.VISIBLE);
        this.current = getItem(position);
        this.currentPath = this.current.getImagePath();
        // applyDefaultRequestOptions sets these as the default options of the request manager for
        // this context, so later loads started from that manager get them too.
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        options.placeholder(R.drawable.bg_place_holder);
        // Both callbacks return false, so Glide still puts the image or placeholder into thumb
        // itself; the listener only toggles errorIcon.
        Glide.with(this.context).applyDefaultRequestOptions(options).load(this.current.getImagePath()).listener(new RequestListener<Drawable>() {

            @Override // com.bumptech.glide.request.RequestListener
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Hidden on success so that a recycled row which failed earlier loses its error
                // icon.
                holder.errorIcon.setVisibility(View.GONE);
                return false;
            }

            @Override // com.bumptech.glide.request.RequestListener
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.errorIcon.setVisibility(View.VISIBLE);
                return false;
            }
        }).into(holder.thumb);
        // With fewer than four images the remove button is hidden. Removing one image from four
        // leaves three, and the full refresh in the remove handler then hides the button on every
        // row.
        if (getItemCount() < 4) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        // One-based label, so position 0 shows 1; the holder constructor made this view INVISIBLE,
        // and the code here does not change that.
        holder.numberText.setText(String.valueOf(position + 1));
        holder.swipeHandle.setOnTouchListener(new View.OnTouchListener() {

            // Starts a drag as soon as the handle is pressed down.
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    EditImageAdapter.this.dragListener.onStartDrag(holder);
                }
                // Returning false leaves the event unconsumed, so other touch handling on the
                // handle still receives it.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<Object> listener) {
    }

    /**
     * Looks up each child view once and wires the edit and remove buttons. The handlers read
     * getAdapterPosition() at click time, so after a move they follow the row's current place
     * rather than the position it was bound at.
     */
    public class EditViewHolder extends RecyclerView.ViewHolder {
        private ImageView editButton;
        private ImageView errorIcon;
        private ImageView removeButton;
        View rootView;
        private TextView numberText;
        private View swipeHandle;
        private ImageView thumb;

        public EditViewHolder(View rootView2) {
            super(rootView2);
            this.rootView = rootView2;
            this.numberText = (TextView) rootView2.findViewById(R.id.textNumber);
            this.numberText.setVisibility(View.INVISIBLE);
            this.thumb = (ImageView) rootView2.findViewById(R.id.ivThumb);
            this.removeButton = (ImageView) rootView2.findViewById(R.id.ivRemove);
            this.editButton = (ImageView) rootView2.findViewById(R.id.iv_edit);
            this.errorIcon = (ImageView) rootView2.findViewById(R.id.iv_error);
            this.swipeHandle = rootView2.findViewById(R.id.iv_swipe);
            this.editButton.setOnClickListener(new View.OnClickListener() {

                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // Sends the holder's getAdapterPosition() together with that row's own path.
                    EditImageAdapter.this.editListener.onItemEdit(EditViewHolder.this.getAdapterPosition(), EditImageAdapter.this.getItem(EditViewHolder.this.getAdapterPosition()).getImagePath());
                }
            });
            this.removeButton.setOnClickListener(new View.OnClickListener() {

                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // NO_POSITION from getAdapterPosition() ends the handler with no change.
                    if (EditViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Computed before the removal, while the position is still valid, this clamps
                    // the current index to the slot before the removed row, or to 0. For example,
                    // index 5 with row 3 removed becomes min(5, 2) = 2, and removing row 0 gives
                    // 0.
                    EditImageAdapter.this.app.currentImageIndex = Math.min(EditImageAdapter.this.app.currentImageIndex, Math.max(0, EditViewHolder.this.getAdapterPosition() - 1));
                    MyApplication.imageListChanged = true;
                    EditImageAdapter.this.app.removeSelectedImage(EditViewHolder.this.getAdapterPosition());
                    if (EditImageAdapter.this.listener != null) {
                        EditImageAdapter.this.listener.onItemClick(EditViewHolder.this.removeButton, EditImageAdapter.this.current);
                    }
                    // A full refresh rather than notifyItemRemoved, so every row rebinds its
                    // number label and the remove-button rule for the new count.
                    EditImageAdapter.this.notifyDataSetChanged();
                }
            });
        }

        /**
         * Forwards to the adapter's click listener when one is set; with a null listener nothing
         * happens.
         */
        public void dispatchClick(View view, Object item) {
            if (EditImageAdapter.this.listener != null) {
                EditImageAdapter.this.listener.onItemClick(view, item);
            }
        }
    }
}
