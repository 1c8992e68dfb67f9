package com.ralviria.foldergallery.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.corom.video.editor.star.vlog.R;

public class DefaultImage {

    /** Tells the user that the cropped picture was saved to the media store. */
    public static void handleSavedImage(Activity activity, Uri uri) {
        if (activity != null) {
            Toast.makeText(activity, R.string.image_saved, Toast.LENGTH_SHORT).show();
        }
    }
}
