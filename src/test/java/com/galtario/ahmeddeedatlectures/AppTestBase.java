package com.galtario.ahmeddeedatlectures;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;


import com.galtario.ahmeddeedatlectures.Activity.MainActivity;
import com.galtario.ahmeddeedatlectures.Activity.PlayerActivity;
import com.galtario.ahmeddeedatlectures.Activity.SplashActivity;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import sample.SampleServer;

/**
 * The host's part: the sample server on 127.0.0.1, the Realtime Database pointed at it, the
 * manifest's content providers created, and the main looper stepped while real time passes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SampleServer server;
    protected Context context;

    @Before
    public void startHost() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = SampleServer.start();
        FirebaseDatabase.getInstance().useEmulator("127.0.0.1", server.port());
        for (ProviderInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class) Class.forName(info.name)).create(info);
        }
    }

    @After
    public void stopHost() {
        if (PlayerActivity.exoPlayer != null) {
            PlayerActivity.exoPlayer.release();
            PlayerActivity.exoPlayer = null;
        }
        server.stop();
    }

    /** Steps the main looper until the condition holds or the time runs out. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            idle(10);
        }
        return true;
    }

    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Launches the splash as the launcher does and returns the activity it starts next. */
    public static Intent runSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Syncs the sample catalogue through the splash, then opens MainActivity as the splash does. */
    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, runSplash()).setup().get();
        idle(300);
        return main;
    }
}
