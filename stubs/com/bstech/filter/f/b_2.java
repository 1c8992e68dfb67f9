package com.bstech.filter.f;

import android.graphics.Bitmap;

/** Stand-in for the filter library's render callback (not served anywhere). */
public interface b_2 {
    void a(Bitmap result);
}
