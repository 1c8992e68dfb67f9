/* Stand-in for the ad library's interstitial manager: a plain stand-in that shows no ad. */
package com.bsoft.core;

public class AdManager {
    public static void show() {
    }
}
