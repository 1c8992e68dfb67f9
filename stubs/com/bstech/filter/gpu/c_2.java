package com.bstech.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bstech.filter.f.b_2;
import com.bstech.filter.gpu.y.a_2;

/**
 * Stand-in for the filter library's off-screen renderer (not served anywhere): renders a bitmap
 * through a filter on a worker thread and hands the result to the callback on the main thread.
 */
public class c_2 {
    public static void b(Bitmap bitmap, a_2 filter, b_2 callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap result = filter.apply(bitmap);
            main.post(() -> callback.a(result));
        }).start();
    }
}
