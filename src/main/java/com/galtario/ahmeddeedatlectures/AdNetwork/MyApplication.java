/*
 * Sets up app-wide state at process start. It picks the night-mode setting and, when ads are
 * enabled and the saved "type" is "admob", registers for activity and process lifecycle events so
 * an AdMob app-open ad can show whenever the app comes to the foreground. onActivityStarted tracks
 * the activity in front, and onMoveToForeground hands it to AppOpenAdManager. The manager either
 * shows a cached ad or starts loading one for a later start. An ad loaded more than four hours
 * ago, per the shared loadTime field, counts as unavailable.
 */
package com.galtario.ahmeddeedatlectures.AdNetwork;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galtario.ahmeddeedatlectures.Activity.MainActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import util.PreferenceHelper;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String LOG_TAG = "Constraints";
    private AppOpenAdManager appOpenAdManager;
    private Activity currentActivity;
    /**
     * Wall-clock milliseconds of the last successful load, set in onAdLoaded; it stays 0 until an
     * ad loads.
     */
    public long loadTime = 0;

    /**
     * Example: an ad loaded 3 hours ago with numHours 4 gives 10,800,000 < 14,400,000, so it still
     * counts as fresh.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        return new Date().getTime() - loadTime < numHours * 3600000L;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // Runs only in the "admob" branch of onCreate, the only place the observer is added and
        // the manager created.
        appOpenAdManager.showAdIfAvailable(currentActivity);
    }

    public final class AppOpenAdManager {
        private AppOpenAd appOpenAd = null;
        /**
         * isLoadingAd stops a second request while one is pending; isShowingAd blocks a second
         * show and keeps currentActivity fixed while an ad is on screen.
         */
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;

        /**
         * The argument is not used; the inner class reaches the outer fields through its implicit
         * reference.
         */
        public AppOpenAdManager(MyApplication myApplication) {
        }

        private boolean isAdAvailable() {
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }

            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            // The unit ID is read from preferences using currentActivity as the context, not the
            // context passed in.
            AppOpenAd.load(
                    context,
                    PreferenceHelper.getString("admob_openapp", currentActivity),
                    request,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            // Starts the four-hour window that isAdAvailable checks.
                            loadTime = (new Date()).getTime();

                            Log.d(LOG_TAG, "Ad was loaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Clearing the flag lets the next foreground event retry the load.
                            isLoadingAd = false;
                            Log.d(LOG_TAG, loadAdError.getMessage());
                        }

                    });
        }


        public void showAdIfAvailable(Activity activity) {
            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }

            // The first foreground event with no ad only starts a load; nothing shows until a
            // later start.
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                loadAd(activity);
                return;
            }

            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // A shown ad is used once, so it is cleared and a new one is requested, but
                    // only if MainActivity's consent state allows ad requests.
                    appOpenAd = null;
                    isShowingAd = false;
                    Log.d(LOG_TAG, "Ad dismissed fullscreen content.");
                    if (MainActivity.consentInformation.canRequestAds()) {
                        loadAd(activity);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    isShowingAd = false;
                    Log.d(LOG_TAG, adError.getMessage());
                    if (MainActivity.consentInformation.canRequestAds()) {
                        loadAd(activity);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d(LOG_TAG, "Ad showed fullscreen content.");
                }

            });
            // Set before show so onActivityStarted for the ad's own screen does not replace
            // currentActivity.
            isShowingAd = true;
            appOpenAd.show(activity);
        }


    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With ads off a toast is shown instead; the "applovin" case sets nothing up here.
        if (PreferenceHelper.getBooleanAds(AdNetworkHelper.STATUS_AD, this)){
            String data = PreferenceHelper.getString("type", this);
            switch (data) {
                case "admob":
                    registerActivityLifecycleCallbacks(this);
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
                    appOpenAdManager = new AppOpenAdManager(this);
                    break;
                case "applovin":
                    break;
            }
        } else {
            AdNetworkHelper.showToast();
        }

        // When "theme_default" is true, "uiMode" chooses dark or light; otherwise the system
        // setting is followed.
        if (PreferenceHelper.getBoolean("theme_default", this)) {
            if (PreferenceHelper.getBoolean("uiMode", this)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Override
    public void onActivityCreated( Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted( Activity activity) {
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityStopped( Activity activity) {
        // Do nothing.
    }

    @Override
    public void onActivityPaused( Activity activity) {
        // Do nothing.
    }

    @Override
    public void onActivityResumed( Activity activity) {
        // Do nothing.
    }

    @Override
    public void onActivitySaveInstanceState( Activity activity,  Bundle bundle) {
        // Do nothing.
    }

    @Override
    public void onActivityDestroyed( Activity activity) {
        // Do nothing.
    }

}
