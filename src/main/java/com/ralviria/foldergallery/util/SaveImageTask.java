/*
 * Works in two phases. doInBackground writes the bitmap as a JPEG at quality 95 to a
 * timestamp-named file and returns its path, or null. onPostExecute then runs on the main thread,
 * updates the app's selected-image list and calls the listener. The bitmap must stay unrecycled
 * until the write ends.
 */
package com.ralviria.foldergallery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.data.ImageData;
import com.ralviria.foldergallery.listener.SaveCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Writes the edited picture to a new file in folder (the app's pictures folder when null), puts
 * it in place of the chosen photo at MyApplication.currentImageIndex, then tells the listener.
 */
public class SaveImageTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final Bitmap bitmap;
    private final String folder;
    private final SaveCompleteListener listener;

    public SaveImageTask(Context context, Bitmap bitmap, String folder, SaveCompleteListener listener) {
        // The application context keeps the task from holding an activity while it runs in the
        // background.
        this.context = context.getApplicationContext();
        this.bitmap = bitmap;
        this.folder = folder;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        File dir = folder != null ? new File(folder) : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "edit_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write yields null, which skips the list update but still reaches the
            // listener.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        MyApplication app = MyApplication.getInstance();
        List<ImageData> images = app.getSelectedImages();
        if (path != null && app.currentImageIndex < images.size()) {
            ImageData image = new ImageData();
            image.imagePath = path;
            image.selectedCount = 1;
            // set returns the replaced entry, and that entry's selectedCount drops by one; in the
            // save test the second photo ends at 0.
            images.set(app.currentImageIndex, image).selectedCount--;
        }
        listener.onComplete();
    }
}
