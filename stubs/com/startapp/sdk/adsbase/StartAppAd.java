/* Stand-in for the StartApp (Start.io) SDK (not served by any registry), used so the app runs under Robolectric.
 * Never shows anything. */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    /** Shows nothing; returns false (no ad shown). */
    public boolean showAd() {
        return false;
    }

    /** Does nothing. */
    public static void onBackPressed(Context context) {
    }

    /** Does nothing. */
    public static void disableSplash() {
    }
}
