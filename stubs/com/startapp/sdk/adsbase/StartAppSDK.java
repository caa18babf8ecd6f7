/* Stand-in for the StartApp (Start.io) SDK (not served by any registry), used so the app runs under Robolectric. */
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {
    private StartAppSDK() {
    }

    /** Does nothing. */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
