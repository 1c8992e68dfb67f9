/*
 * Stand-in for the ad library's native-ad cache (com.bsoft.core.f0). Plain: it loads and holds no
 * ads, so f0.c().b() gives an empty list and no ad shows.
 */
package com.bsoft.core;

import com.google.android.gms.ads.formats.i;

import java.util.ArrayList;
import java.util.List;

public class f0 {
    private static final f0 INSTANCE = new f0();
    private final List<i> ads = new ArrayList<>();

    public static f0 c() {
        return INSTANCE;
    }

    /** The loaded native ads: always none. */
    public List<i> b() {
        return ads;
    }
}
