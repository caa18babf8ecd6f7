package com.galtario.ahmeddeedatlectures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.galtario.ahmeddeedatlectures.Activity.MainActivity;

import org.junit.Test;

import util.DatabaseHelper;
import util.PreferenceHelper;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstStartStoresTheCatalogueThenOpensMain() {
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        DatabaseHelper db = new DatabaseHelper(context);
        assertEquals(2, db.getAllDataCategory().size());
        assertEquals(2, db.getAllDataPlaylistType("Debates").size());
        assertEquals("admob", PreferenceHelper.getString("type", context));
        assertEquals("000000000", PreferenceHelper.getString("startapp_appid", context));
        assertEquals(1, PreferenceHelper.getInteger("jsVersion", context));
        assertTrue(server.requests().contains("/catalog.json"));
    }

    @Test
    public void offlineShowsNoConnectionThenOpensMain() {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.requests().isEmpty());
    }
}
