/* Stand-in for Google Mobile Ads (not served by any registry), used so the app runs under Robolectric.
 * No ad is ever filled unless a test calls setFillForTesting(true). */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    static volatile boolean fill;

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus() {
                    });
                }
            }
        });
    }

    /** Test hook (not in the real SDK): whether later ad loads succeed. Default false = no fill. */
    public static void setFillForTesting(boolean fill) {
        MobileAds.fill = fill;
    }
}
