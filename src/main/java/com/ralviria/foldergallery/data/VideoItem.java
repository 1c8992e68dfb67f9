package com.ralviria.foldergallery.data;

/**
 * A video of the studio list: its title, file path and duration in ms, and whether it is checked
 * in the action mode.
 */
public class VideoItem {
    private final String name;
    private final String path;
    private final long duration;
    private boolean selected;

    public VideoItem(String name, String path, long duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
