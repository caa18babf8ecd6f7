/* Stand-in for Google Mobile Ads (not served by any registry), used so the app runs under Robolectric.
 * Shows nothing; loadAd posts onAdLoaded or a no-fill onAdFailedToLoad to the listener set by then. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // The listener is read at delivery: the app sets it after loadAd.
        StandInAds.load(this, ad -> adListener.onAdLoaded(), error -> adListener.onAdFailedToLoad(error));
    }
}
