/*
 * Builds a platform ProgressDialog with the please_wait string; returning it from onCreateDialog
 * lets DialogFragment show, dismiss and re-create it along with the fragment.
 */
package com.ralviria.foldergallery.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.corom.video.editor.star.vlog.R;

/**
 * The "please wait" dialog shown while a crop is saved.
 */
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Takes no arguments, so nothing has to be kept in a Bundle.
     */
    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        return dialog;
    }
}
