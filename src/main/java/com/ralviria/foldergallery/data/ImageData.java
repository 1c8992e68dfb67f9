package com.ralviria.foldergallery.data;

/** One picture from MediaStore; selectedCount counts how often it is chosen. */
public class ImageData {
    public String imagePath;
    public String folderName;
    public boolean loadFailed;
    public int selectedCount;

    public String getImagePath() {
        return imagePath;
    }
}
