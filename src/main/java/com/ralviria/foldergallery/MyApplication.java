/*
 * Keeps the picture state shared by all screens in the single Application object, which other code
 * reaches through getInstance once onCreate has run. getAllFolders fills an insertion-ordered map
 * from folder path to that folder's pictures, and getImagesInFolder reads from the same map. The
 * selected list and each picture's selectedCount track which pictures were chosen. The map is
 * queried only while it is empty, so a filled map is not loaded again.
 */
package com.ralviria.foldergallery;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ralviria.foldergallery.data.ImageData;
import com.ralviria.foldergallery.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/** The app's data: the folders and their pictures from MediaStore, the chosen folder and pictures. */
public class MyApplication extends Application {
    /**
     * Set in onCreate. getInstance returns it, so it is null before the Application has been
     * created.
     */
    private static MyApplication instance;
    public static boolean imageListChanged = false;
    public int currentImageIndex = 0;
    /**
     * Keyed by each picture's parent directory. Insertion order together with the newest-first
     * sort puts the folder of the most recently added picture first.
     */
    private final LinkedHashMap<String, ArrayList<ImageData>> folders = new LinkedHashMap<>();
    private final ArrayList<ImageData> selectedImages = new ArrayList<>();
    private String selectedFolder;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The paths of the folders that hold pictures; loaded from MediaStore while none are known. */
    public ArrayList<String> getAllFolders() {
        // An empty map, for example after a load without permission, triggers a new query. A call
        // made after permission is granted therefore finds the folders.
        if (folders.isEmpty()) {
            loadFolders();
        }
        // Returns a copy of the keys, so changing the returned list does not change the map.
        return new ArrayList<>(folders.keySet());
    }

    private void loadFolders() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Sorted by DATE_ADDED descending, so each folder's list is in newest-first order as well.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor ends the loop at once and adds no folders.
            while (cursor != null && cursor.moveToNext()) {
                ImageData image = new ImageData();
                image.imagePath = cursor.getString(0);
                image.folderName = cursor.getString(1);
                // The key is the parent directory of the picture's path, for example
                // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera. The bucket name is kept
                // only for display.
                String folder = new File(image.imagePath).getParent();
                if (!folders.containsKey(folder)) {
                    folders.put(folder, new ArrayList<>());
                }
                folders.get(folder).add(image);
            }
        } catch (SecurityException e) {
            // No storage permission yet: no folders until it is granted.
            LogUtils.log("no storage permission: " + e);
        }
    }

    public ArrayList<ImageData> getImagesInFolder(String folder) {
        ArrayList<ImageData> images = folders.get(folder);
        // An unknown folder gets a new empty list that is not stored, so adding to that list does
        // not reach the map.
        return images != null ? images : new ArrayList<>();
    }

    public String getSelectedFolder() {
        return selectedFolder;
    }

    public void setSelectedFolder(String folder) {
        selectedFolder = folder;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    /**
     * The same picture may be added more than once, and each add counts. For example, adding it
     * twice gives selectedCount 2.
     */
    public void addSelectedImage(ImageData image) {
        selectedImages.add(image);
        image.selectedCount++;
    }

    public void removeSelectedImage(int index) {
        // remove(int) returns the removed picture, whose count is lowered. An index out of range
        // throws before any count changes.
        selectedImages.remove(index).selectedCount--;
    }
}
