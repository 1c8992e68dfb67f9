/*
 * Shows a two-button edit menu and routes each tap to the PreviewActivity that hosts it: the image
 * button opens image editing and the music button opens music editing. The host is cached in
 * onAttach and the listeners are attached in initListeners.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.activity.PreviewActivity;

public class EditMenuFragment extends BaseFragment implements View.OnClickListener {
    private PreviewActivity activity;

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other host.
        activity = (PreviewActivity) context;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        switch (v.getId()){
            case R.id.iv_edit_image:
                activity.showEditImage();
                break;
            case R.id.iv_edit_music:
                activity.showEditMusic();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_image, container, false);
    }

    @Override
    public void initListeners() {
        findView(R.id.iv_edit_image).setOnClickListener(this);
        findView(R.id.iv_edit_music).setOnClickListener(this);
    }
}
