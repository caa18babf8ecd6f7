/*
 * Browses the sample catalogue served by the test base through the real UI: home lists, song
 * lists, the player and the drawer. Each test starts from startMain, clicks list rows through
 * click, checks the fragment in the container with shown, and reads the extras of the intent a
 * click started.
 */
package com.galtario.ahmeddeedatlectures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galtario.ahmeddeedatlectures.Activity.MainActivity;
import com.galtario.ahmeddeedatlectures.Activity.PlayerActivity;
import com.galtario.ahmeddeedatlectures.Fragments.HomeFragment;
import com.galtario.ahmeddeedatlectures.Fragments.SongListFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowseTest extends AppTestBase {

    static void click(MainActivity main, int listId, int position) {
        ListView list = main.findViewById(listId);
        // performItemClick with a null view still runs the list's item click listener for that
        // position; the 100 ms idle lets a fragment transaction commit.
        list.performItemClick(null, position, 0);
        idle(100);
    }

    static Object shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void categoryOpensItsSongsAndASongOpensThePlayer() {
        MainActivity main = startMain();
        ListView categories = main.findViewById(R.id.list_category);
        // The sample catalogue has two categories.
        assertEquals(2, categories.getAdapter().getCount());
        click(main, R.id.list_category, 0);
        ListView songs = main.findViewById(R.id.list_song);
        // Row 0 of the first category is Debate-One, so catalogue order is kept.
        assertEquals("Debate-One", ((model.Song) songs.getAdapter().getItem(0)).title);
        click(main, R.id.list_song, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("POSITION", -1));
        // The audio link is built from the sample server's base address.
        assertEquals(server.base() + "/audio/debate2.wav", intent.getStringExtra("ID_AUDIO"));
        assertEquals("Debate-Two", intent.getStringExtra("ID_NAME"));
        assertEquals("Debates", intent.getStringExtra("ID_DESCRIPTION"));
        // Description and image both carry the category name, as the catalogue stores it.
        assertEquals("Debates", intent.getStringExtra("ID_IMAGE"));
        // Back pops the transaction added when the category opened, returning to home.
        main.onBackPressed();
        idle(100);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void drawerHomeBringsHomeBackFromASongList() {
        MainActivity main = startMain();
        click(main, R.id.list_category, 1);
        assertTrue(shown(main) instanceof SongListFragment);
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_home));
        idle(100);
        assertTrue(shown(main) instanceof HomeFragment);
        // Home from the drawer leaves the back stack empty rather than stacking another home.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void favoriteSavedInThePlayerIsListedAndOpensThePlayer() {
        MainActivity main = startMain();
        click(main, R.id.list_category, 0);
        click(main, R.id.list_song, 0);
        // The player is built from the intent the song click started.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.btnFavorite).performClick();
        // Back returns to home, whose view creation reloads the favorites.
        main.onBackPressed();
        idle(100);
        ListView favorites = main.findViewById(R.id.list_favorite);
        assertEquals(1, favorites.getAdapter().getCount());
        click(main, R.id.list_favorite, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // POSITION is the index in the favorites list, 0 here.
        assertEquals(0, intent.getIntExtra("POSITION", -1));
        // The listed favorite's title and description differ from the catalogue row's Debate-One
        // and Debates.
        assertEquals("Debate One", intent.getStringExtra("ID_NAME"));
        assertEquals("Favorite Debates", intent.getStringExtra("ID_DESCRIPTION"));
    }
}
