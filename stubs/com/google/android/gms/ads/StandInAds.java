/* Stand-in for Google Mobile Ads (not served by any registry), used so the app runs under Robolectric.
 * Not part of the real SDK: helpers shared by the stand-in ad types in the sibling packages. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StandInAds {
    private StandInAds() {
    }

    /** Whether a load started now will be filled (see MobileAds.setFillForTesting). */
    public static boolean hasFill() {
        return MobileAds.fill;
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3 /* no fill */, "No fill.");
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Posts onAdShowedFullScreenContent, then onAdDismissedFullScreenContent, if callback is set. */
    public static void showFullScreen(final FullScreenContentCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdShowedFullScreenContent();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
