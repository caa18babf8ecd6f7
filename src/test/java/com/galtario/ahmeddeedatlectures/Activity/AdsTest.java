/*
 * Robolectric tests of what MainActivity and AdNetworkHelper do for each ad network chosen by the
 * saved "type" preference: AdMob banners, interstitials and app open ads, AppLovin, StartApp
 * banners and MREC, the ads-off switch, plus the flexible-update snackbar. Activities started
 * through start are recorded so stopActivities can take them through pause, stop and destroy, then
 * reset static ad state. Results are checked through container visibility and child counts and
 * through ShadowLog counts of exact log messages, while idle steps the main looper as real time
 * passes.
 */
package com.galtario.ahmeddeedatlectures.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.*;

import com.applovin.mediation.ads.MaxAdView;
import com.galtario.ahmeddeedatlectures.AdNetwork.AdNetworkHelper;
import com.galtario.ahmeddeedatlectures.AdNetwork.MyApplication;
import com.galtario.ahmeddeedatlectures.AppTestBase;
import com.galtario.ahmeddeedatlectures.Fragments.SongListFragment;
import com.galtario.ahmeddeedatlectures.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.*;

import util.PreferenceHelper;

public class AdsTest extends AppTestBase {
    /**
     * Every activity start() builds, kept so teardown can end its lifecycle.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void stopActivities() {
        for (ActivityController<MainActivity> c : started) c.pause().stop().destroy();
        // The process-level stop is posted with a delay after the last activity stops, so the
        // looper runs 800 ms to let it arrive.
        idle(800); // the process ON_STOP
        // Resets shared static state so the next test begins with fill off, no loaded interstitial
        // and no MyApplication observer.
        MobileAds.setFillForTesting(false);
        AdNetworkHelper.mInterstitialAd = null;
        ProcessLifecycleOwner.get().getLifecycle().removeObserver((MyApplication) context);
    }

    private ActivityController<MainActivity> start(String type) {
        // Saved before setup, so MainActivity finds the type when it is created.
        PreferenceHelper.saveString("type", type, context);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        return c;
    }

    /** One per JVM: drops other tests' started activities and MyApplication observers. */
    private static void resetProcessLifecycle() throws Exception {
        // Through reflection, sets ProcessLifecycleOwner's counters to 0 and its pause and stop
        // flags to true, so it acts as if no activity runs, then removes every MyApplication
        // observer from its registry.
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        for (String f : new String[] {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            // Names ending in Sent get true; the two counters get 0.
            Object value = f.endsWith("Sent") ? (Object) true : 0;
            field(ProcessLifecycleOwner.class, f).set(ProcessLifecycleOwner.get(), value);
        }
        ((Iterable<Map.Entry<LifecycleObserver, ?>>) field(LifecycleRegistry.class, "mObserverMap").get(registry))
                .forEach(e -> { if (e.getKey() instanceof MyApplication) registry.removeObserver(e.getKey()); });
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static long logs(String tag, String msg) {
        // Counts the log lines with this tag whose message equals msg exactly.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> msg.equals(l.msg)).count();
    }

    @Test
    public void consentUpdateStartsAdsOnceThenNextStartAtOnce() {
        PreferenceHelper.saveString("type", "startapp", context);
        // Only create(), and not through start(), so this activity is not in the teardown list.
        ViewGroup box = Robolectric.buildActivity(MainActivity.class).create().get()
                .findViewById(R.id.startapp_banner_view_container);
        assertEquals(0, box.getChildCount()); // waits for the update
        // After 100 ms of looper time exactly one view has been added to the container.
        idle(100);
        assertEquals(1, box.getChildCount());
        // Same steps on a second activity: it has its banner straight after create, and the later
        // idle leaves the count at one.
        box = Robolectric.buildActivity(MainActivity.class).create().get()
                .findViewById(R.id.startapp_banner_view_container);
        assertEquals(1, box.getChildCount()); // consent known: at once
        idle(100);
        assertEquals(1, box.getChildCount()); // not again after the update
    }

    @Test
    public void admobBannerFollowsFillAndInterstitialShowsOnlyWhenLoaded() {
        // Fill is off here, so the banner container ends hidden and one failed interstitial load
        // is logged.
        MainActivity a = start("admob").get();
        ViewGroup box = a.findViewById(R.id.admob_banner_view_container);
        idle(100);
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(1, logs("AdmobAds", "Failed load AdMob Interstitial Ad"));
        AdNetworkHelper.showInterstitialAd(a);
        assertEquals(1, logs("TAG", "Interstitial ads not ready yet."));
        // With fill on, the banner and interstitial are requested again by hand, and the container
        // becomes visible.
        MobileAds.setFillForTesting(true);
        AdNetworkHelper.loadBannerAd(a);
        AdNetworkHelper.loadInterstitialAd(a);
        idle(100);
        assertEquals(View.VISIBLE, box.getVisibility());
        AdNetworkHelper.showInterstitialAd(a);
        // One task on the main looper runs the show.
        shadowOf(Looper.getMainLooper()).runOneTask(); // shown
        // After showing, the interstitial field is null.
        assertNull(AdNetworkHelper.mInterstitialAd);
        assertEquals(1, logs("AdmobAds", "The ad was shown."));
    }

    @Test
    public void appOpenAdShowsOnReturnOnlyWhenLoadedUnder4hAgo() throws Exception {
        // Clears process lifecycle state left by other tests, so the background and foreground
        // changes below are seen.
        resetProcessLifecycle();
        PreferenceHelper.saveString("type", "admob", context);
        MyApplication app = (MyApplication) context;
        // Runs the application's onCreate again with the admob type saved.
        app.onCreate();
        MobileAds.setFillForTesting(true);
        var c = start("admob");
        idle(100);
        String notReady = "The app open ad is not ready yet.", showed = "Ad showed fullscreen content.";
        // On the first start no app open ad is loaded yet, logged once as not ready.
        assertEquals(1, logs("Constraints", notReady));
        c.pause().stop();
        idle(800);
        // After the process stop, returning shows the app open ad.
        c.restart().resume();
        idle(100);
        assertEquals(1, logs("Constraints", showed));
        c.pause().stop();
        idle(800);
        // Moves the load time 5 hours back, past the 4 hours in the test's name, so on the next
        // return nothing is shown and the not-ready message is logged a second time.
        app.loadTime -= 5 * 3600_000L;
        c.restart().resume();
        idle(100);
        assertEquals(1, logs("Constraints", showed));
        assertEquals(2, logs("Constraints", notReady));
    }

    @Test
    public void applovinInitsAndBannerHidesOnLoadFailure() {
        // Turns on AppLovin verbose logging through the manifest metadata, so the SDK's init
        // callback message reaches ShadowLog.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putBoolean("applovin.sdk.verbose_logging", true);
        ViewGroup box = start("applovin").get().findViewById(R.id.applovin_banner_view_container);
        String callback = "[AppLovinSdk] Calling back publisher's initialization completion handler...";
        // Both waits allow up to 45 s, because the real SDK initializes and fails its banner load
        // within this test.
        assertTrue(waitFor(() -> 1 == logs("AppLovinSdk", callback), 45000));
        assertTrue(waitFor(() -> box.getVisibility() == View.GONE, 45000));
        ((MaxAdView) box.getChildAt(0)).destroy();
        // Destroys the banner view and the interstitial the test created.
        AdNetworkHelper.interstitialAd.destroy();
    }

    @Test
    public void startappBannersAndMrecHideOnNoAd() {
        MainActivity a = start("startapp").get();
        ViewGroup box = a.findViewById(R.id.startapp_banner_view_container);
        ViewGroup top = a.findViewById(R.id.top_banner_view_container);
        idle(100);
        assertEquals(1, box.getChildCount());
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(1, top.getChildCount());
        assertEquals(View.GONE, top.getVisibility());
        box.setVisibility(View.VISIBLE); // to see the MREC hide it
        // Opening a song list requests the MREC, which adds a second child to the same container
        // and hides it again on no ad.
        a.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SongListFragment.newInstance("Debates")).commitNow();
        idle(100);
        assertEquals(2, box.getChildCount());
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void adsSwitchedOffOnlyLog() {
        PreferenceHelper.saveBoolean("status", false, context);
        MainActivity a = start("startapp").get();
        idle(100);
        AdNetworkHelper.loadBannerSpan(a);
        AdNetworkHelper.showInterstitialAd(a);
        AdNetworkHelper.showInterOnBackPress(a);
        // Each of the three calls above adds one line to the four logged during start.
        assertEquals(7, logs("disableads", "Disable Ads")); // 4 from the start
        // With ads off, neither banner container gets a child view.
        for (int id : new int[] {R.id.startapp_banner_view_container, R.id.top_banner_view_container}) {
            assertEquals(0, ((ViewGroup) a.findViewById(id)).getChildCount());
        }
    }

    @Test
    public void downloadedUpdateOffersInstallAndInstalledUnregisters() {
        // An empty type still starts MainActivity; only the update flow is checked.
        MainActivity a = start("").get();
        FakeAppUpdateManager fake = new FakeAppUpdateManager(a);
        // Swaps in the fake manager and registers the activity's install listener on it, so the
        // fake's events reach the activity.
        a.appUpdateManager = fake;
        fake.registerListener(a.installStateUpdatedListener);
        download(fake, a);
        TextView text = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("New app is ready!", text.getText().toString());
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(fake.isInstallSplashScreenVisible()); // completeUpdate ran
        // After the install completes, a second download must bring no snackbar.
        fake.installCompletes();
        idle(1000);
        download(fake, a);
        assertNull(a.findViewById(com.google.android.material.R.id.snackbar_text)); // no second offer
    }

    private static void download(FakeAppUpdateManager fake, MainActivity a) {
        // Drives the fake through a flexible update to version 2 up to a finished download, then
        // steps the looper so the snackbar can appear.
        fake.setUpdateAvailable(2);
        fake.startUpdateFlowForResult(fake.getAppUpdateInfo().getResult(), AppUpdateType.FLEXIBLE, a, 999);
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        idle(100);
    }
}
