/* Stand-in for Google Mobile Ads (not served by any registry), used so the app runs under Robolectric. */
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
