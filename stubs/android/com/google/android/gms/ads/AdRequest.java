/*
 * Stand-in for the ad service's AdRequest (the real ad SDK is not served here). A request carries
 * nothing; no ad service is asked.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
