/* Stand-in for the StartApp (Start.io) SDK (not served by any registry), used so the app runs under Robolectric. */
package com.startapp.sdk.ads.banner;

import android.app.Activity;

public class Mrec extends Banner {

    public Mrec(Activity activity, BannerListener listener) {
        super(activity, listener);
    }
}
