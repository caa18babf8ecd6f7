/*
 * Chooses an ad provider from the stored "type" preference ("admob", "applovin" or "startapp") and
 * initializes that SDK, places banners in the calling activity's layout, and loads and shows
 * interstitials for it. Each public entry point first reads the ads-enabled flag stored under
 * STATUS_AD; when it is off, the call only logs through showToast. State lives in public static
 * fields shared across calls: banner containers found in the activity and the loaded interstitial
 * objects. showInterstitialAd for "applovin" and "startapp" reads the objects that
 * loadInterstitialAd assigns, so the load must come first. StartApp is initialized for every
 * provider type, which the StartApp-only banner methods rely on.
 */
package com.galtario.ahmeddeedatlectures.AdNetwork;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.galtario.ahmeddeedatlectures.Activity.MainActivity;
import com.galtario.ahmeddeedatlectures.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.concurrent.TimeUnit;

import util.PreferenceHelper;

public final class AdNetworkHelper {

    /**
     * Counts consecutive AppLovin interstitial load failures; a successful load resets it to 0,
     * and each failure raises the retry delay.
     */
    public static int retryAttempt;
    public static String STATUS_AD = "status";
    private static final String TAG = "AdmobAds";
    /**
     * The last AdMob banner created by loadBannerAd; it is replaced on each call.
     */
    public static AdView mAdView;
    public static FrameLayout adContainerView;
    /**
     * Shared by the "startapp" case of loadBannerAd and by loadBannerSpan, so it points at
     * whichever container was looked up most recently.
     */
    public static RelativeLayout startAppAdView;
    public static RelativeLayout bannerTopAdView;
    public static StartAppAd startAppAd;
    /**
     * Null until an AdMob interstitial loads. It is set back to null once the ad is shown or a
     * load fails, so a non-null value means an ad is ready to show.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * The AppLovin interstitial; each "applovin" call to loadInterstitialAd replaces it with a new
     * instance.
     */
    public static MaxInterstitialAd interstitialAd;


    /**
     * Passes the AppLovin configuration straight on to onSdkConfigured.
     */
    public static void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        // Called once the AppLovin SDK is initialized
        onSdkConfigured(configuration);
    }

    /**
     * Builds an adaptive banner size in dp from the window width, with the height limited by the
     * screen height.
     */
    private static AdSize getAdSize(Activity activity) {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, truncating the result; for example, 1080 px at density 2.75 gives
        // 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        Resources resources = (activity.getApplicationContext() != null ? activity.getApplicationContext() : activity)
                .getResources();
        DisplayMetrics screenMetrics;
        int screenHeight;
        // If resources, metrics or configuration are missing, screenHeight becomes the -1 sentinel
        // and the preset AdSize.INVALID is used instead of a computed size.
        if (resources != null && (screenMetrics = resources.getDisplayMetrics()) != null
                && resources.getConfiguration() != null) {
            // Screen height in dp, rounded; for example, 2340 px at density 2.75 gives 851.
            screenHeight = Math.round(screenMetrics.heightPixels / screenMetrics.density);
        } else {
            screenHeight = -1;
        }
        AdSize adSize;
        if (screenHeight == -1) {
            adSize = AdSize.INVALID;
        } else {
            // Banner height is capped at 15% of the screen height (max 90dp) and is at least 50dp
            int maxHeight = Math.min(90, Math.round(screenHeight * 0.15F));
            // Height scales from the width in bands. For example, width 392 is not over 432, so
            // the height is round(392/320*50) = 61. Width 700 is over 655, so the height is
            // round(700/728*90) = 87.
            int widthBasedHeight = adWidth > 655 ? Math.round(adWidth / 728.0F * 90.0F)
                    : adWidth > 632 ? 81
                    : adWidth > 526 ? Math.round(adWidth / 468.0F * 60.0F)
                    : adWidth > 432 ? 68 : Math.round(adWidth / 320.0F * 50.0F);
            // The 50 dp floor is applied last, so it wins even over maxHeight. A 300 dp screen
            // gives maxHeight 45, yet adHeight is 50. In the 392×851 example, maxHeight is min(90,
            // 128) = 90, so adHeight stays 61.
            int adHeight = Math.max(Math.min(widthBasedHeight, maxHeight), 50);
            adSize = new AdSize(adWidth, adHeight);
        }
        return adSize;
    }

    /**
     * Starts only the SDK named by "type": AdMob with a listener that does nothing, or AppLovin.
     * An unrecognized type starts neither, but StartApp is still started with the stored app id.
     */
    public static void initialAds(Context context) {
        if (PreferenceHelper.getBooleanAds(STATUS_AD,context)) {
            if ("admob".equals(PreferenceHelper.getString("type",context))) {
                OnInitializationCompleteListener listener = new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                };
                if (context == null) {
                    throw new IllegalArgumentException("Context cannot be null.");
                }
                MobileAds.initialize(context, listener);
            } else if ("applovin".equals(PreferenceHelper.getString("type",context))) {
                // The mediation provider is set on the SDK instance before initializeSdk runs.
                // AdSdkCallbacks receives the completion.
                AppLovinSdk.getInstance(context).setMediationProvider("max");
                AppLovinSdk.initializeSdk(context, new AdSdkCallbacks());
            }
            StartAppSDK.init(context, PreferenceHelper.getString("startapp_appid",context), false);
            // Disables StartApp's splash ad right after init, for every provider type.
            StartAppAd.disableSplash();
        } else {
            showToast();
        }

    }

    private static void onSdkConfigured(AppLovinSdkConfiguration configuration) {

    }


    /**
     * Places one banner for the stored provider type into that provider's own container in the
     * activity's layout. Each container becomes visible only when its banner loads and is hidden
     * when loading fails.
     */
    public static void loadBannerAd(final Activity activity) {

        if (PreferenceHelper.getBooleanAds(STATUS_AD,activity)) {
            switch (PreferenceHelper.getString("type",activity)) {
            case "admob":
                adContainerView = activity.findViewById(R.id.admob_banner_view_container);

                // Builds the AdMob banner inside a Runnable posted to the container, so it runs on
                // the main thread after messages already queued.
                adContainerView.post(() -> {

                    AdRequest adRequest = new AdRequest.Builder().build();


                    mAdView = new AdView(activity);
                    mAdView.setAdUnitId(PreferenceHelper.getString("admob_banner",activity));

                    // Clearing the container first means repeated calls replace the banner instead
                    // of stacking new ones.
                    adContainerView.removeAllViews();
                    adContainerView.addView(mAdView);

                    // The size comes from the whole window's metrics, not from the container's
                    // width. It is set before loadAd so the request carries it.
                    mAdView.setAdSize(getAdSize(activity));
                    mAdView.loadAd(adRequest);

                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adContainerView.setVisibility(View.VISIBLE);

                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            adContainerView.setVisibility(View.GONE);
                        }
                        @Override
                        public void onAdOpened() {
                        }
                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdClosed() {
                        }
                    });
                });
                break;
            case "applovin":
                RelativeLayout appLovinAdView = activity.findViewById(R.id.applovin_banner_view_container);
                // Unlike the AdMob path, the AppLovin banner unit id comes from a string resource,
                // not from preferences.
                final MaxAdView adView = new MaxAdView(activity.getResources().getString(R.string.applovin_banner), activity);
                adView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        appLovinAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        appLovinAdView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // When this banner is hidden, the AppLovin interstitial held in
                        // interstitialAd reloads; loadInterstitialAd assigns that field.
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    }
                });

                // The adaptive banner height in dp is converted to pixels for the layout params;
                // the width matches the parent.
                int height = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
                adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
                adView.setExtraParameter("adaptive_banner", "true");
                adView.setLocalExtraParameter("adaptive_banner_width", 400);
                int adaptiveBannerHeightInPixels = adView.getAdFormat().getAdaptiveSize(400, activity).getHeight();

                // The container is not cleared here, so each call adds another AppLovin banner to
                // it.
                appLovinAdView.addView(adView);

                adView.loadAd();
                break;

            case "startapp":
                startAppAdView = activity.findViewById(R.id.startapp_banner_view_container);

                // The StartApp banner is added at once and loads on its own; the listener toggles
                // the container's visibility.
                Banner startAppBanner = new Banner(activity, new com.startapp.sdk.ads.banner.BannerListener() {
                    @Override
                    public void onReceiveAd(View view) {
                        startAppAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailedToReceiveAd(View view) {
                        startAppAdView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onImpression(View view) {

                    }

                    @Override
                    public void onClick(View view) {

                    }
                });
                startAppAdView.addView(startAppBanner);
                break;
            }
        }else{
            showToast();
        }
    }

    /**
     * Adds a StartApp banner to the top container whatever the stored provider type is. Its
     * visibility follows the banner's load result, as in loadBannerAd.
     */
    public static void loadBannerAdTop(final Activity activity) {
        if (PreferenceHelper.getBooleanAds(STATUS_AD,activity)) {
            bannerTopAdView = activity.findViewById(R.id.top_banner_view_container);

            Banner startAppBanner = new Banner(activity, new com.startapp.sdk.ads.banner.BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    bannerTopAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    bannerTopAdView.setVisibility(View.GONE);
                }

                @Override
                public void onImpression(View view) {

                }

                @Override
                public void onClick(View view) {

                }
            });
            bannerTopAdView.addView(startAppBanner);
        }else{
            showToast();
        }
    }

    /**
     * Places a StartApp Mrec, centred horizontally, into the same StartApp container used by
     * loadBannerAd. This reassigns startAppAdView. The Mrec is used whatever the provider type is.
     */
    public static void loadBannerSpan(final Activity activity) {
        if (PreferenceHelper.getBooleanAds(STATUS_AD,activity)) {
            startAppAdView = activity.findViewById(R.id.startapp_banner_view_container);
            Mrec mrec = new Mrec(activity, new com.startapp.sdk.ads.banner.BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    startAppAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    startAppAdView.setVisibility(View.GONE);
                }

                @Override
                public void onImpression(View view) {

                }

                @Override
                public void onClick(View view) {

                }
            });
            RelativeLayout.LayoutParams mrecParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mrecParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            startAppAdView.addView(mrec, mrecParams);
        }else{
            showToast();
        }
    }

    /**
     * Loads one interstitial for the stored provider type into the matching static field, which
     * showInterstitialAd reads later.
     */
    public static void loadInterstitialAd(final Activity activity) {
        if (PreferenceHelper.getBooleanAds(STATUS_AD,activity)) {
            switch (PreferenceHelper.getString("type",activity)) {
            case "admob":
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(activity, PreferenceHelper.getString("admob_inter",activity), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                mInterstitialAd = interstitialAd;
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Code to be executed when the interstitial ad is dismissed.
                                        if (MainActivity.consentInformation.canRequestAds()) {
                                            // Once the ad is dismissed, the next one preloads, but
                                            // only while the consent state held by MainActivity
                                            // allows requests.
                                            loadInterstitialAd(activity);
                                        }
                                    }
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when the interstitial ad failed to show.
                                        Log.d(TAG, "The ad failed to show.");
                                    }
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        mInterstitialAd = null;
                                        Log.d(TAG, "The ad was shown.");
                                    }
                                });
                                Log.i(TAG, "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error
                                Log.i(TAG, loadAdError.getMessage());
                                // On the AdMob path, a failed load leaves the reference null and
                                // schedules no retry, unlike the AppLovin path.
                                mInterstitialAd = null;
                                Log.d(TAG, "Failed load AdMob Interstitial Ad");
                            }
                        }
                );
                break;
            case "applovin":
                    // Each call creates a new AppLovin interstitial. Listeners attached to the
                    // previous instance are not carried over.
                    interstitialAd = new MaxInterstitialAd(activity.getResources().getString(R.string.applovin_interstitial), activity);
                    interstitialAd.setListener(new MaxAdViewAdListener() {

                        @Override
                        public void onAdLoaded(MaxAd ad) {
                            retryAttempt = 0;
                        }

                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error) {
                            // Retry with exponential backoff, capped at 64 seconds
                            retryAttempt++;
                            // The delay is 2^min(6, retryAttempt) seconds: 2 s after the first
                            // failure, 8 s after the third, and 64 s from the sixth failure
                            // onward.
                            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                            // The no-argument Handler binds to the calling thread's Looper, so the
                            // retry runs on the thread that delivered this callback.
                            new Handler().postDelayed(() -> interstitialAd.loadAd(), delayMillis);
                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {

                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {

                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {

                        }

                        @Override
                        public void onAdExpanded(MaxAd ad) {

                        }

                        @Override
                        public void onAdCollapsed(MaxAd ad) {

                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                            // A failed display reloads at once, without the backoff delay and
                            // without touching retryAttempt.
                            interstitialAd.loadAd();
                        }
                    });
                interstitialAd.loadAd();
                break;

            case "startapp":
                // Only creates the StartApp ad object here; showInterstitialAd later calls showAd
                // on it.
                startAppAd = new StartAppAd(activity);
                break;

            }
        }else{
            showToast();
        }
    }

    /**
     * Only when the type is "admob" is the back press handed to StartApp's onBackPressed; the
     * other types do nothing here.
     */
    public static void showInterOnBackPress(final Activity activity) {
        if (PreferenceHelper.getBooleanAds(STATUS_AD,activity)) {
            if ("admob".equals(PreferenceHelper.getString("type",activity))) {
                StartAppAd.onBackPressed(activity);
            }
        }else{
            showToast();
        }
    }

    public static void showInterstitialAd(final Activity activity) {
        if (PreferenceHelper.getBooleanAds(STATUS_AD,activity)) {
            switch (PreferenceHelper.getString("type",activity)) {
            case "admob":
                // An AdMob ad shows only if a load has succeeded and the ad has not yet been
                // shown.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(activity);
                } else {
                    Log.d("TAG", "Interstitial ads not ready yet.");
                }
                break;
            case "applovin":
                // The AppLovin ad shows only when ready. If it is not ready, nothing happens and
                // no reload is requested here.
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
                break;
            case "startapp":
                // Shows the StartApp ad with no readiness check; this depends on
                // loadInterstitialAd having created startAppAd.
                startAppAd.showAd();
                break;
            }
        }else{
            showToast();
        }
    }

    /**
     * Only writes a verbose log entry; nothing is shown on screen.
     */
    public static void showToast() {
        Log.v("disableads","Disable Ads");
    }
}
