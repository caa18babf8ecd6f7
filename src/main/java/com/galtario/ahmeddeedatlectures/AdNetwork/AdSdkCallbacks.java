/*
 * Groups three unrelated callbacks in one class. AppLovin SDK initialisation is forwarded to
 * AdNetworkHelper, apply reports whether a Cursor holds any rows, and fromBundle rebuilds an
 * ExoPlayer Timeline.Window through its CREATOR.
 */
package com.galtario.ahmeddeedatlectures.AdNetwork;

import android.database.Cursor;
import android.os.Bundle;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Timeline;

import java.util.function.Function;

public final class AdSdkCallbacks implements AppLovinSdk.SdkInitializationListener, Function<Object, Object>, Bundleable.Creator<Timeline.Window>  {
    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration config) {
        AdNetworkHelper.onSdkInitialized(config);
    }

    @Override
    public Object apply(Object cursor) {
        // The argument must be a Cursor or the cast throws; the result is a Boolean, true for one
        // or more rows.
        Cursor cursor1 = (Cursor) cursor;
        return cursor1.getCount() > 0;
    }

    @Override
    public Timeline.Window fromBundle(Bundle bundle) {
        return Timeline.Window.CREATOR.fromBundle(bundle);
    }
}
