/*
 * Runs the splash screen against the test server and checks what it stores and that it opens
 * MainActivity whether online, offline or given bad data. runSplash returns the intent the splash
 * started. A download fills the categories, items and ad network preferences and records
 * jsVersion. A later run fetches the catalogue again only when the version node reports a higher
 * jver.
 */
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
        // The catalogue's adnetwork entry is stored as string preferences, one field each.
        assertEquals("admob", PreferenceHelper.getString("type", context));
        assertEquals("000000000", PreferenceHelper.getString("startapp_appid", context));
        assertEquals(1, PreferenceHelper.getInteger("jsVersion", context));
        assertTrue(server.requests().contains("/catalog.json"));
    }

    @Test
    public void offlineShowsNoConnectionThenOpensMain() {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // With no active network the splash never contacts the server, yet it still moves on.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void sameVersionSkipsTheDownload() {
        runSplash();
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The version node still reports jver 1 on the second run, so catalog.json is fetched only
        // once.
        assertEquals(1, server.requests().stream().filter("/catalog.json"::equals).count());
    }

    @Test
    public void newerVersionReplacesTheStoredCatalogue() {
        runSplash();
        // jsonURI points the version node at v2.json on the test server, with jver 2.
        server.put("/v2server.json", "{\"jsonURI\": \"${server}/v2.json\", \"jver\": 2}");
        server.put("/v2.json", "{\"adnetwork\": [{\"type\": \"startapp\", \"startapp_appid\": \"1\"}],"
                + " \"category\": [{\"catname\": \"Talks\", \"catimg\": \"x\"}],"
                + " \"items\": [{\"file\": \"a.wav\", \"title\": \"A\", \"description\": \"Talks\", \"type\": \"Talks\"}]}");
        runSplash();
        DatabaseHelper db = new DatabaseHelper(context);
        assertEquals(1, db.getAllDataCategory().size());
        assertEquals(1, db.getAllDataPlaylistType("Talks").size());
        // The old Debates rows are gone, so an update replaces the stored tables rather than
        // merging into them.
        assertEquals(0, db.getAllDataPlaylistType("Debates").size());
        assertEquals(2, PreferenceHelper.getInteger("jsVersion", context));
    }

    @Test
    public void catalogueWithoutAdNetworkStoresNothingButStillOpensMain() {
        // Without an adnetwork array nothing is stored, not even the category given, and jsVersion
        // stays 0.
        server.put("/catalog.json", "{\"category\": [{\"catname\": \"Talks\", \"catimg\": \"x\"}], \"items\": []}");
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new DatabaseHelper(context).getAllDataCategory().isEmpty());
        assertEquals(0, PreferenceHelper.getInteger("jsVersion", context));
    }

    @Test
    public void unreadableVersionNodeStillOpensMain() {
        // A truncated JSON body from the version node must not stop the move to MainActivity.
        server.put("/v2server.json", "{");
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
