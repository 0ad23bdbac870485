/*
 * Stand-in for the ad service's AdRequest (Google's mobile ads package is not served here): a
 * request that no ad ever answers.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * Ignores the device id; the library records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
