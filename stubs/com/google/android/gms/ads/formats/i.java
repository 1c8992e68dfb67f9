/*
 * Stand-in for the ads SDK's unified native ad (com.google.android.gms.ads.formats.i), the members
 * its callers read. Nothing makes one: the ad stand-ins show no ads.
 */
package com.google.android.gms.ads.formats;

public interface i {
    /** Headline. */
    String i();

    /** Call to action. */
    String g();

    /** Icon, or null. */
    a_2.b_2 j();

    /** Star rating, or null. */
    Double p();

    /** Advertiser, or null. */
    String e();
}
