/*
 * Runs the app's start as one test: SplashActivity is set up, the main looper is stepped until the
 * splash starts an activity, and MainActivity is built from that intent, printing the visible
 * texts of each screen. print names the activity, and dump walks its view tree depth-first from
 * the decor view.
 */
package com.galtario.ahmeddeedatlectures;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtario.ahmeddeedatlectures.Activity.MainActivity;
import com.galtario.ahmeddeedatlectures.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: launches SplashActivity as the phone's launcher does, steps the clock
 * until MainActivity shows, and prints the texts and list rows of each screen.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        // Waits up to 15 s of stepped real time; the result is not checked, and the intent is read
        // below.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
        print(splash);
        Activity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        idle(1000);
        print(main);
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        dump(activity.getWindow().getDecorView());
    }

    static void dump(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are printed, each indented three spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i));
        }
    }
}
