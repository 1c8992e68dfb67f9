package com.ralviria.foldergallery.adapter.touch;

/** What a list does when a row is dragged to a new place or swiped away. */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
