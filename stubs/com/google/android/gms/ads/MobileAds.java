/*
 * Stand-in for the ad service's MobileAds (Google's mobile ads package is not served here): it
 * serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Initializes nothing, unlike the library.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
