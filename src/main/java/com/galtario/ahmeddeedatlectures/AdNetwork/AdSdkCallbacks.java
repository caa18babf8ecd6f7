package com.galtario.ahmeddeedatlectures.AdNetwork;

import android.database.Cursor;
import android.os.Bundle;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import e3.v_2;

import i3.g1_2;
import i3.i_2;
import i3.y2_2;

/**
 * One class serves three unrelated callback interfaces, and each method stands alone.
 */
public final class AdSdkCallbacks implements AppLovinSdk.SdkInitializationListener, v_2.a_2, i_2.a_2  {
    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration config) {
        AdNetworkHelper.onSdkInitialized(config);
    }

    /**
     * Returns a Boolean that is true when the cursor has at least one row.
     */
    @Override
    public Object apply(Object cursor) {
        Cursor cursor1 = (Cursor) cursor;
        u2.b_2 encoding = v_2.g;
        return cursor1.getCount() > 0;
    }

    /**
     * Rebuilds a window from a Bundle. A missing key falls back to the default given:
     * -9223372036854775807L for the time fields and the last index, and 0 for the other indices
     * and the count.
     */
    @Override
    public i_2 fromBundle(Bundle bundle) {
        // A missing media-item bundle falls back to g1_2.h, and a missing live configuration gives
        // null.
        g1_2 mediaItem = bundle.getBundle(y2_2.d_2.v) != null ? (g1_2) g1_2.o.fromBundle(bundle.getBundle(y2_2.d_2.v) )
                : g1_2.h;
        long offsetMs = bundle.getLong(y2_2.d_2.w,-9223372036854775807L);
        long durationMs = bundle.getLong(y2_2.d_2.x,-9223372036854775807L);
        long defaultPositionUs = bundle.getLong(y2_2.d_2.y,-9223372036854775807L);
        boolean isSeekable = bundle.getBoolean(y2_2.d_2.z);
        boolean isDynamic = bundle.getBoolean(y2_2.d_2.A);
        g1_2.f_2 liveConfiguration = bundle.getBundle(y2_2.d_2.B) != null ?
                (g1_2.f_2) g1_2.f_2.m.fromBundle(bundle.getBundle(y2_2.d_2.B)) : null;
        boolean isPlaceholder = bundle.getBoolean(y2_2.d_2.C);
        long firstPeriodIndex = bundle.getLong(y2_2.d_2.D, (long) 0);
        long lastPeriodIndex = bundle.getLong(y2_2.d_2.E, -9223372036854775807L);
        int positionInFirstPeriodUs = bundle.getInt(y2_2.d_2.F, 0);
        int defaultPositionUs2 = bundle.getInt(y2_2.d_2.G, 0);
        long periodCount = bundle.getLong(y2_2.d_2.H, (long) 0);
        y2_2.d_2 window = new y2_2.d_2();
        y2_2.d_2 result = window;
        window.b(y2_2.d_2.t, mediaItem, null,
                offsetMs, durationMs, defaultPositionUs,
                isSeekable, isDynamic, liveConfiguration, firstPeriodIndex, lastPeriodIndex,
                positionInFirstPeriodUs, defaultPositionUs2, periodCount);
        result.m = isPlaceholder;
        return window;
    }
}
