package com.ralviria.foldergallery.utils;

import android.os.SystemClock;
import android.view.View;

public class ClickUtils {
    private static final long CLICK_GUARD_MS = 500;
    private static long lastClickTime;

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
