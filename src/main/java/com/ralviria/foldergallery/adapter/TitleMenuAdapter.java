/*
 * Renders PowerMenu items as black text rows from item_title_menu. setSelectedPosition only
 * refreshes the list and does not keep the position. getView fills the row and then hands it to
 * the base class's getView, whose result is what gets returned.
 */
package com.ralviria.foldergallery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.corom.video.editor.star.vlog.R;
import com.skydoves.powermenu.MenuBaseAdapter;

public class TitleMenuAdapter extends MenuBaseAdapter<String> {

    @Override // com.skydoves.powermenu.MenuBaseAdapter
    public void setSelectedPosition(int position) {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            // Inflated only when no recycled view is passed in; a reused view keeps its layout and
            // only gets new text.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_title_menu, parent, false);
        }
        String str = (String) getItem(position);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.item_title);
        tvTitle.setText(str);
        tvTitle.setTextColor(Color.BLACK);
        return super.getView(position, convertView, parent);
    }
}
