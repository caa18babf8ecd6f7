/* Stand-in for Google Mobile Ads (not served by any registry), used so the app runs under Robolectric.
 * Not part of the real SDK: helpers shared by the stand-in ad types in the sibling packages. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class StandInAds {
    private StandInAds() {
    }

    /** Posts the load's result: the ad when a fill is set, else a no-fill error. */
    public static <T> void load(final T ad, final Consumer<T> onLoaded, final Consumer<LoadAdError> onFailed) {
        final boolean fill = MobileAds.fill;
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    onLoaded.accept(ad);
                } else {
                    onFailed.accept(new LoadAdError(3 /* no fill */, "No fill."));
                }
            }
        });
    }

    /** What the full-screen ad types share: their callback, and a show that reports showed then dismissed. */
    public abstract static class FullScreenAd {
        private FullScreenContentCallback callback;

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        public void show(Activity activity) {
            showFullScreen(callback);
        }
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Posts onAdShowedFullScreenContent, then onAdDismissedFullScreenContent, if callback is set. */
    private static void showFullScreen(final FullScreenContentCallback callback) {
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
