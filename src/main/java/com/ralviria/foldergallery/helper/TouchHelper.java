/*
 * Adapts ItemTouchHelper gestures to an ItemTouchHelperAdapter. Every row may be dragged up or
 * down and swiped sideways. The callback only forwards adapter positions, leaving the list changes
 * and notifications to the adapter.
 */
package com.ralviria.foldergallery.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.foldergallery.adapter.touch.ItemTouchHelperAdapter;

/** Drags (started from a row's handle) move the row, swipes remove it. */
public class TouchHelper extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter adapter;

    public TouchHelper(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // START and END follow layout direction, so sideways swipes also count in right-to-left
        // layouts.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        // Always true, so ItemTouchHelper treats every move as done.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        adapter.onItemDismiss(holder.getAdapterPosition());
    }
}
