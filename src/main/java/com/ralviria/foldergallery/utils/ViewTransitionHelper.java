package com.ralviria.foldergallery.utils;

import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

/** Starts an activity that scales up from the view it was started from. */
public class ViewTransitionHelper {

    public static void startActivity(View view, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        view.getContext().startActivity(intent, options.toBundle());
    }
}
