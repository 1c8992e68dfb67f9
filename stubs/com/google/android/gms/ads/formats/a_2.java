/*
 * Stand-in for the ads SDK's native ad (com.google.android.gms.ads.formats.a_2) with its image
 * b_2, the member its callers read. The ad stand-ins show no ads.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public interface a_2 {
    interface b_2 {
        Drawable a();
    }
}
