/*
 * Stand-in for the ad service's AdListener (Google's mobile ads package is not served here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
