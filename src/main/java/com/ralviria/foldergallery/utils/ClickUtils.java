package com.ralviria.foldergallery.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import com.ralviria.foldergallery.data.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ClickUtils {
    private static final long CLICK_GUARD_MS = 500;
    private static long lastClickTime;

    /** The sort orders by index: 0 name A–Z, 1 name Z–A, 2 date ascending, 3 date descending. */
    private static final String[] VIDEO_ORDERS = {MediaStore.Video.Media.TITLE + " COLLATE NOCASE ASC",
            MediaStore.Video.Media.TITLE + " COLLATE NOCASE DESC", MediaStore.Video.Media.DATE_ADDED + " ASC",
            MediaStore.Video.Media.DATE_ADDED + " DESC"};

    /** The videos that MediaStore holds in <external storage>/BsSlideShow, in the given sort order. */
    public static ArrayList<VideoItem> getVideos(Context context, int sortOrder) {
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "BsSlideShow" + File.separator;
        ArrayList<VideoItem> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                MediaStore.Video.Media.DATA + " LIKE ?", new String[]{folder + "%"}, VIDEO_ORDERS[sortOrder]);
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            videos.add(new VideoItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        }
        cursor.close();
        return videos;
    }

    /** Removes the video's MediaStore row. */
    public static void removeMedia(Context context, String path) {
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + " = ?", new String[]{path});
    }

    /** True when the name holds a character other than a letter, a digit, '_', '-' or a space. */
    public static boolean containsSpecialChars(String name) {
        for (char c : name.toCharArray()) {
            if (!Character.isLetterOrDigit(c) && "_- ".indexOf(c) < 0) {
                return true;
            }
        }
        return false;
    }

    /** "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long millis) {
        long s = millis / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** "512 B", "1.5 KB", "2.0 MB", "1.1 GB". */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** False for a tap that comes within CLICK_GUARD_MS of the last accepted one. */
    public static boolean canClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_GUARD_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
