/*
 * Stand-in for com.bsoft.core.BannerAdLoader, the banner-ad loader of an outside library that no
 * public repository serves. A plain ad stand-in: it shows no ad; the banner's container stays
 * empty and hidden.
 */
package com.bsoft.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class BannerAdLoader {
    private final ViewGroup container;

    private BannerAdLoader(ViewGroup container) {
        this.container = container;
    }

    public static BannerAdLoader with(Context context, ViewGroup container) {
        return new BannerAdLoader(container);
    }

    public BannerAdLoader setAdUnitId(String adUnitId) {
        return this;
    }

    public void load() {
        container.setVisibility(View.GONE);
    }
}
