/*
 * Callback for a tapped row, giving its view and item.
 */
package com.ralviria.foldergallery.adapter;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, T item);
}
