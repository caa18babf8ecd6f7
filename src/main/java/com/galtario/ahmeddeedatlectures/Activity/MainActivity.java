/*
 * Hosts the app's main screen: a toolbar and navigation drawer over a container that starts with
 * the home fragment. On creation it runs, in order, the ad-consent request, a Play flexible-update
 * check, the drawer and theme label setup and, when online, a live Firebase listener on the promo
 * node. Consent callbacks and the stored consent state both lead to a one-shot ads initialization
 * guarded by an atomic flag. The update manager and its install listener are shared by the update
 * methods and are unregistered on destroy, along with the Firebase listener.
 */
package com.galtario.ahmeddeedatlectures.Activity;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.galtario.ahmeddeedatlectures.AdNetwork.AdNetworkHelper;
import com.galtario.ahmeddeedatlectures.AdNetwork.AppActions;
import com.galtario.ahmeddeedatlectures.Fragments.HomeFragment;
import com.galtario.ahmeddeedatlectures.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import util.DatabaseHelper;
import util.NetworkHelper;
import util.PreferenceHelper;

/**
 * Acts as its own drawer item listener, so every drawer tap arrives in onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    AppUpdateManager appUpdateManager;
    /**
     * Request code passed to startUpdateFlowForResult; onActivityResult matches on this same
     * value, so the two uses must stay equal.
     */
    int MY_REQUEST_CODE = 999;

    DatabaseHelper mDatabaseHandler;

    DatabaseReference mDatabase;
    /**
     * Kept so onDestroy can detach the exact listener added in onCreate; it stays null when no
     * network was available at startup.
     */
    ValueEventListener mValueEventListener;

    public String dataTitle, dataIMG, dataURL;
    /**
     * Static, so the last promo id read survives across activity instances; it is 0 until Firebase
     * delivers data and is compared against the stored promo id.
     */
    public static int dataID = 0;

    private static final String TAG = "Constraints";
    /**
     * Static and assigned in consentGDPR; handleConsentInfo reads this field, so consentGDPR must
     * run before any consent form callback.
     */
    public static ConsentInformation consentInformation;
    NavigationView navigationView;
    /**
     * Flips to true on the first initializeMobileAdsSdk call, so ads are set up once even when
     * both the startup check and the form callback find ads allowed.
     */
    AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    FrameLayout frame_layout;

    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Ad loading happens only from the consent path through initializeMobileAdsSdk, so consent
        // is requested before anything ad related.
        consentGDPR();

        // Update App
        checkUpdate();

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Drawer Layout
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState aligns the hamburger icon with the drawer's current open or closed state.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // Marks Home as selected, matching the HomeFragment placed in the container below.
        navigationView.getMenu().getItem(0).setChecked(true);

        // The theme item's label is only changed once the user has picked a theme from the drawer,
        // which sets theme_default; until then the menu's own title is kept.
        if (PreferenceHelper.getBoolean("theme_default", this)){
            if (PreferenceHelper.getBoolean("uiMode", this)) {
                navigationView.getMenu().findItem(R.id.nav_theme).setTitle(getResources().getString(R.string.nav_light));
            } else {
                navigationView.getMenu().findItem(R.id.nav_theme).setTitle(getResources().getString(R.string.nav_dark));
            }
        }

        frame_layout = findViewById(R.id.container);
        // Uses replace rather than add, so recreating the activity still leaves a single
        // HomeFragment in the container.
        getSupportFragmentManager().beginTransaction().replace(frame_layout.getId(), new HomeFragment()).commit();

        // Firebase promo ads
        if (NetworkHelper.isNetworkAvailable(this)){
            mDatabaseHandler = new DatabaseHelper(this);
            mDatabase = FirebaseDatabase.getInstance().getReference().child("serverpromo");
            // addValueEventListener fires once with the current data and again on every later
            // change to serverpromo, so a promo can appear while the screen is open.
            mValueEventListener = mDatabase.addValueEventListener(new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot dataSnapshotChild : dataSnapshot.getChildren()) {
                        // requireNonNull throws if any of the four keys is missing, and parseInt
                        // throws if dataID is not a whole number.
                        dataID = Integer.parseInt(Objects.requireNonNull(dataSnapshot.child("dataID").getValue()).toString());
                        dataTitle = Objects.requireNonNull(dataSnapshot.child("dataTitle").getValue()).toString();
                        dataIMG = Objects.requireNonNull(dataSnapshot.child("dataIMG").getValue()).toString();
                        dataURL = Objects.requireNonNull(dataSnapshot.child("dataURL").getValue()).toString();
                    }
                    // A promo is shown only when its id is newer than the stored one, all three
                    // fields are non-empty and the adPromo setting is on; for example, stored
                    // promo 3 with dataID 4 passes, while dataID 3 does not.
                    if (PreferenceHelper.getInteger("promo",
                            getApplicationContext()) < dataID) {
                        if (!TextUtils.isEmpty(dataTitle) && !TextUtils.isEmpty(dataIMG) &&
                                !TextUtils.isEmpty(dataURL)) {
                            if (PreferenceHelper.getBoolean("adPromo", getApplicationContext())) {
                                AppActions.showPromoAds(MainActivity.this,
                                        dataTitle , dataIMG, dataURL);
                            }
                        }
                        else {
                            Log.v("no_data", "No Data Connection");
                        }
                    }
                }

                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read only produces a short toast; nothing is retried.
                    Toast.makeText(getApplicationContext(), "Firebase Database Error", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Log.v("no_internet", "No Internet Connection");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the update flow are handled; a non-OK result, such as the user
        // declining, is just logged and the app keeps running.
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.d("onActivity", "Update flow failed! Result code: " + resultCode);
            }
        }
    }

    /** UPDATE APP */
    private void checkUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // The listener is registered before the info request so that the progress of a download
        // started from this check is not missed.
        appUpdateManager.registerListener(installStateUpdatedListener);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public final void onSuccess(AppUpdateInfo appUpdateInfo) {
                handleAppUpdateInfo(appUpdateInfo);
            }
        });
    }

    private void handleAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        // An available update that allows the flexible type starts a background download;
        // otherwise an update already downloaded in an earlier session gets the install prompt
        // right away.
        if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE,
                            MainActivity.this,
                            MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        } else
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popUp();
            } else {
                Log.e("TAG", "checkForAppUpdateAvailability: something else");
            }
    }

    /**
     * Receives download and install progress: DOWNLOADED prompts the user to install, INSTALLED
     * detaches the listener, and any other status is only logged.
     */
    InstallStateUpdatedListener installStateUpdatedListener =
            new InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        popUp();
                    } else if (state.installStatus() == InstallStatus.INSTALLED) {
                        if (appUpdateManager != null) {
                            appUpdateManager.unregisterListener(installStateUpdatedListener);
                        }
                    } else {
                        Log.i("ContentValues", "InstallStateUpdatedListener: state: " + state.installStatus());
                    }
                }
            };

    private void popUp() {
        // Indefinite, so the prompt stays until the user taps Install; it is anchored to the
        // fragment container view.
        Snackbar snackbar =
                Snackbar.make(findViewById(R.id.container),
                        "New app is ready!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", this::completeUpdate);
        int actionTextColor = getResources().getColor(R.color.colorWhite);
        snackbar.setActionTextColor(actionTextColor);
        snackbar.show();
    }

    /**
     * completeUpdate asks Play Core to install the downloaded update, which restarts the app.
     */
    void completeUpdate(View view) {
        if (appUpdateManager != null) {
            appUpdateManager.completeUpdate();
        }
    }

    @Override
    public void onBackPressed() {
        {
            // Back order: close an open drawer; else pop a fragment; else, on the root screen,
            // show the back-press interstitial followed by the rate dialog.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawers();
            } else {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    AdNetworkHelper.showInterOnBackPress(MainActivity.this);
                    {
                        AppActions.showDialog(MainActivity.this,
                                this.getResources().getString(R.string.notif_rate));
                    }
                }
            }
        }
    }

    private void consentGDPR() {
        // Marks the user as not under the age of consent for this consent request.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update runs asynchronously; success leads to loadConsentForm and failure is only
        // logged.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        loadConsentForm();
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        logConsentError(formError);
                    }
                });
        // Checked right away against consent stored in an earlier session, so returning users get
        // ads without waiting for the network request.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    private static void logConsentError(FormError formError) {
        Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
    }

    /**
     * If ads may already be requested, the dismissal handler runs directly with no error;
     * otherwise UMP loads the form, shows it only when required, and calls the handler after
     * dismissal.
     */
    void loadConsentForm() {
        ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener =
                new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        handleConsentInfo(formError);
                    }
                };

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        if (consentInformation.canRequestAds()) {
            // Consent has already been gathered.
            onConsentFormDismissedListener.onConsentFormDismissed(null);
        } else {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    this,
                    onConsentFormDismissedListener);
        }
    }

    /**
     * A null formError means no error occurred; ads are initialized only if the consent state now
     * allows them.
     */
    void handleConsentInfo(FormError formError) {

        if (formError != null) {
            logConsentError(formError);
        }

        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.nav_home) {
            // Popping inclusively from null empties the whole back stack before a fresh
            // HomeFragment is placed, so pressing back from Home goes straight to the exit path.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
        else if (item.getItemId() == R.id.nav_theme) {
            // Flips the stored uiMode and applies the matching night mode, which recreates the
            // activity; theme_default is then set so onCreate relabels the item.
            if (PreferenceHelper.getBoolean("uiMode", this)) {
                navigationView.getMenu().findItem(R.id.nav_theme).setTitle(getResources().getString(R.string.nav_light));
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                PreferenceHelper.saveBoolean("uiMode", false, this);
            } else {
                navigationView.getMenu().findItem(R.id.nav_theme).setTitle(getResources().getString(R.string.nav_dark));
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                PreferenceHelper.saveBoolean("uiMode", true, this);
            }
            PreferenceHelper.saveBoolean("theme_default", true, this);
        }
        else if (item.getItemId() == R.id.nav_rate) {
            AppActions.reviewApp(this);
        }
        else if (item.getItemId() == R.id.nav_share) {
            AppActions.shareApp(this);
        }
        else if (item.getItemId() == R.id.nav_send) {
            AppActions.sendApp(this);
        }
        else if (item.getItemId() == R.id.nav_police) {
            // Opens the privacy policy address from resources in whatever app handles ACTION_VIEW.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getResources().getString(R.string.privacy_policy_url)));
            startActivity(i);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        // Returning true shows the tapped item as selected; the drawer is closed for every item.
        return true;
    }

    @Override
    public void onDestroy() {
        // mDatabase is only set when the network was available in onCreate, so null here means no
        // listener was attached.
        if (mDatabase != null) {
            try {
                mDatabase.removeEventListener(mValueEventListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            }else {
                Log.v("no_internet", "No Internet Connection");
            }
        if (appUpdateManager != null) appUpdateManager.unregisterListener(installStateUpdatedListener);
        // Releases the player held statically by PlayerActivity as the main screen goes away.
        PlayerActivity.releaseExoPlayer();
        super.onDestroy();
    }

    public void initializeMobileAdsSdk() {
        // getAndSet makes the check and the flag update one atomic step, so any later caller
        // returns here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the ads.
        AdNetworkHelper.initialAds(this);

        // Load an banner ad.
        AdNetworkHelper.loadBannerAd(this);

        // Load an interstitial ad.
        AdNetworkHelper.loadInterstitialAd(this);
    }
}
