/*
 * Drives MainActivity's drawer items, back handling, in-app review listener and promo dialog under
 * Robolectric, and checks the intents, preferences and dialogs each one produces. Every test
 * starts its own MainActivity through startMain. The helpers item and select turn a menu id into
 * the same navigation callback a tap would fire, and select returns the next intent the activity
 * started, or null if it started none. The default night mode held by AppCompatDelegate is
 * process-wide, so resetNightMode runs after each test and keeps the theme test from leaking into
 * later ones.
 */
package com.galtario.ahmeddeedatlectures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galtario.ahmeddeedatlectures.Activity.MainActivity;
import com.galtario.ahmeddeedatlectures.AdNetwork.ConsentCompletionListener;
import com.galtario.ahmeddeedatlectures.AdNetwork.MyApplication;
import com.galtario.ahmeddeedatlectures.Fragments.SongListFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import util.PreferenceHelper;

public class MainActionsTest extends AppTestBase {

    /**
     * AppCompatDelegate keeps the default night mode in static state that outlives the activity,
     * so a test that ends in dark mode would otherwise start the next test dark.
     */
    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Looks the item up in the drawer's NavigationView menu, so the handler gets the real MenuItem
     * with its real title rather than a built one.
     */
    static MenuItem item(MainActivity main, int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /**
     * Calls the selection handler directly, then pops the next queued intent from the activity
     * shadow; each call consumes one queued intent.
     */
    static Intent select(MainActivity main, int id) {
        main.onNavigationItemSelected(item(main, id));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void themeItemTogglesNightModeAndTheAppAppliesItAtStart() {
        MainActivity main = startMain();
        // The first toggle from the default turns dark mode on, sets both preference flags and
        // retitles the item with the nav_dark string.
        select(main, R.id.nav_theme);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(PreferenceHelper.getBoolean("uiMode", context));
        assertTrue(PreferenceHelper.getBoolean("theme_default", context));
        assertEquals(context.getString(R.string.nav_dark), item(main, R.id.nav_theme).getTitle().toString());
        // Forcing light mode and then rerunning the application's onCreate shows that the stored
        // uiMode flag, not the current delegate state, decides the mode at startup.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        PreferenceHelper.saveString("type", "", context); // no app-open registration left behind
        ((MyApplication) context).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // A second toggle reverts to light mode and clears uiMode.
        select(main, R.id.nav_theme);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(PreferenceHelper.getBoolean("uiMode", context));
    }

    @Test
    public void reviewLaunchesTheFlowOnSuccessElseOpensTheStorePage() {
        MainActivity main = startMain();
        // A one-element array lets the anonymous subclass record the call, because inner classes
        // can only capture effectively final locals.
        boolean[] launched = {false};
        FakeReviewManager manager = new FakeReviewManager(context) {
            @Override
            public Task<Void> launchReviewFlow(android.app.Activity activity, ReviewInfo info) {
                launched[0] = true;
                return super.launchReviewFlow(activity, info);
            }
        };
        // The fake manager's request succeeds, so the listener under test is expected to launch
        // the review flow and start no activity.
        manager.requestReviewFlow().addOnCompleteListener(new ConsentCompletionListener(manager, main));
        idle(50);
        assertTrue(launched[0]);
        assertNull(shadowOf(main).getNextStartedActivity());
        // onComplete is then given the task from Tasks.b with an exception, and the test expects
        // the market details URI for this package to be started.
        new ConsentCompletionListener(manager, main).onComplete(Tasks.b(new Exception("no store")));
        assertEquals("market://details?id=com.galtario.ahmeddeedatlectures",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareSendAndPrivacyItemsStartTheirIntents() {
        MainActivity main = startMain();
        // Share must be an ACTION_SEND whose text holds the store id, send a mailto URI built from
        // the email resource with the app name as subject, and privacy must carry the policy URL
        // as its data.
        Intent share = select(main, R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.galtario.ahmeddeedatlectures"));
        Intent send = select(main, R.id.nav_send);
        assertEquals("mailto:" + context.getString(R.string.email), send.getDataString());
        assertEquals(context.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent privacy = select(main, R.id.nav_police);
        assertEquals(context.getString(R.string.privacy_policy_url), privacy.getDataString());
    }

    @Test
    public void backClosesTheDrawerThenPopsTheSongListThenAsksBeforeExit() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        idle(100);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        // Closing animates, and here the frames must be stepped by hand: 50 rounds of 20 ms give
        // the drawer about a second to settle.
        for (int frame = 0; frame < 50; frame++) {
            drawer.computeScroll(); // the drawing pass that moves the drawer
            idle(20);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Opening the first category pushes a SongListFragment, and the next back pops it without
        // showing any dialog.
        BrowseTest.click(main, R.id.list_category, 0);
        main.onBackPressed();
        idle(100);
        assertFalse(BrowseTest.shown(main) instanceof SongListFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With nothing left to pop, back shows the rate prompt instead of finishing, and only the
        // prompt's negative button lets the activity finish.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.notif_rate), shadowOf(dialog).getMessage().toString());
        assertFalse(main.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(main.isFinishing());
    }

    @Test
    public void promoIsOfferedOnceAfterPlayWasPressed() {
        // A play press stores adPromo, so setting it by hand makes MainActivity offer the promo on
        // start.
        PreferenceHelper.saveBoolean("adPromo", true, context);
        startMain();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("New lectures every week", shadowOf(dialog).getTitle().toString());
        // The promo counter reaches 1 once the offer is shown. A second MainActivity built after
        // the dialog shadow is reset must show no dialog within 1000 ms, so the offer is made only
        // once.
        assertEquals(1, PreferenceHelper.getInteger("promo", context));
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
