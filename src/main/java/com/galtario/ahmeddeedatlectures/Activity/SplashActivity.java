/*
 * Shows a splash screen that checks a Firebase Realtime Database entry to decide whether to
 * download and store a JSON catalogue before opening MainActivity. onCreate checks the package
 * name and the network, then listens on the "v2server" reference. onDataChange compares the remote
 * version with the one saved in preferences: it either opens MainActivity after a 2.5 s delay or
 * calls loadParseDATA. loadParseDATA fetches and parses the JSON on a worker thread, writing ad
 * settings to preferences and categories and songs to the local database. runLoadingSplash then
 * records the version and schedules the same delayed start, with the version field carrying the
 * remote number between them.
 */
package com.galtario.ahmeddeedatlectures.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galtario.ahmeddeedatlectures.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.Category;
import model.Song;

import org.json.JSONArray;
import org.json.JSONObject;

import util.DatabaseHelper;
import util.NetworkHelper;
import util.PreferenceHelper;


@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {
    ProgressBar progressBar;
    TextView text_progress;
    DatabaseHelper mDatabaseHandler;

    /**
     * Both the listener and the reference are kept as fields so onDestroy can detach the listener
     * it registered.
     */
    ValueEventListener mValueEventListener;
    DatabaseReference mDatabaseVersion;
    /**
     * Set from the remote "jver" value in onDataChange, and restored from preferences if parsing
     * fails.
     */
    int version;
    String dataJSONURL;
    /**
     * Runs on the UI thread once loading ends, whether or not the parse in loadParseDATA
     * succeeded. Saving "jsVersion" makes the next start skip the download, and saving
     * "versioncode" as -1 keeps the second check in onDataChange true.
     * After a failed parse, version holds the saved value again, so the next start downloads again.
     */
    public static void runLoadingSplash(SplashActivity splash) {
        splash.loadingSplash();
        PreferenceHelper.saveInteger("jsVersion", splash.version, splash);
        PreferenceHelper.saveBoolean("newInstall", true, splash);
        PreferenceHelper.saveInteger("versioncode", -1, splash);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so callers must run on a looper thread;
     * here they are onCreate, the Firebase callbacks and runLoadingSplash via runOnUiThread.
     * Finishing right after starting MainActivity keeps Back from returning to the splash.
     */
    private void loadingSplash() {
        new Handler().postDelayed(() -> {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }, 2500);
    }

    public void loadParseDATA(String urlJSON) {
        // Each call creates its own single-thread executor. The shutdown below lets the queued
        // task run to the end and then releases the thread.
        ExecutorService mExecutor = Executors.newSingleThreadExecutor();
        mExecutor.execute(() -> {
            // The body runs on the worker thread, so view text changes are posted back to the UI
            // thread.
            runOnUiThread(() ->  {
                text_progress.setText(R.string.notif_loaddata);
            });
            // runLoadingSplash saves "newInstall" as true after every load, so each later download
            // clears the old playlist and category rows first and does not insert the items a
            // second time.
            if (PreferenceHelper.getBoolean("newInstall", SplashActivity.this)){
                mDatabaseHandler.deleteAllDataPlaylist();
                mDatabaseHandler.deleteAllDataCategory();
                Log.e("newInstall","Delete All Data");
            }
            try {
                // Every failure from here to the end of the item loop lands in the catch: network
                // errors, a missing key or malformed JSON. Rows already inserted before the
                // failure stay in the database.
                String jsonStr = NetworkHelper.okhttpPost(urlJSON);
                JSONObject jsonObj = new JSONObject(jsonStr);

                JSONArray jsonAdNetwork = jsonObj.getJSONArray("adnetwork");
                // Only the first "adnetwork" entry is read. Its "type" decides which ad setup
                // MyApplication.onCreate runs.
                JSONObject objJson = jsonAdNetwork.getJSONObject(0);
                PreferenceHelper.saveString("type", objJson.getString("type"), this);
                // The three AdMob unit IDs come from string resources, not from the JSON.
                // MyApplication reads "admob_openapp" back when loading its app-open ad.
                PreferenceHelper.saveString("admob_banner", getResources().getString(R.string.admob_banner), this);
                PreferenceHelper.saveString("admob_inter", getResources().getString(R.string.admob_interstitial), this);
                PreferenceHelper.saveString("admob_openapp", getResources().getString(R.string.admob_open_app), this);
                PreferenceHelper.saveString("startapp_appid", objJson.getString("startapp_appid"), this);

                JSONArray jsonArray = jsonObj.getJSONArray("category");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String catName = c.getString("catname");
                    String catImg = c.getString("catimg");

                    Category category = new Category(catName, catImg);

                    mDatabaseHandler.AddtoCategory(category);
                }

                JSONArray jsonPlaylist = jsonObj.getJSONArray("items");
                for (int j = 0; j < jsonPlaylist.length(); j++) {
                    JSONObject objItem = jsonPlaylist.getJSONObject(j);
                    String file = objItem.getString("file");
                    String title = objItem.getString("title");
                    String desc = objItem.getString("description");
                    // The item's "type" field is stored as the song's category name, which ties
                    // each song to a category row.
                    String catname = objItem.getString("type");

                    Song song = new Song(file, title, desc, catname);
                    mDatabaseHandler.AddtoPlaylist(song);
                    // Progress is set before the maximum. With 50 items the bar ends at 49 of 50,
                    // and the first step is measured against the bar's default maximum.
                    progressBar.setProgress(j);
                    progressBar.setMax(jsonPlaylist.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
                version = PreferenceHelper.getInteger("jsVersion", this);
            }
            // Reached after both success and failure, so the splash always moves on to
            // MainActivity.
            runOnUiThread(() -> runLoadingSplash(this));
        });
        mExecutor.shutdown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.loadingProgres);
        text_progress = findViewById(R.id.text_progress);
        text_progress.setText(getResources().getString(R.string.loading_list));

        // Close the app when it runs under another package name
        String pkgnm = getApplication().getPackageName().replace("ahmeddeedatlectures", "");
        // Removing the name segment turns "com.galtario.ahmeddeedatlectures" into "com.galtario.", so any
        // other package name fails this check.
        if (pkgnm.equals("com.galtario.")){
            // With no network, no database helper or listener is created. Stored data stays as it
            // is and the splash just opens MainActivity after the delay.
            if (NetworkHelper.isNetworkAvailable(this)) {
                mDatabaseHandler = new DatabaseHelper(this);
                mDatabaseVersion = FirebaseDatabase.getInstance().getReference().child("v2server");
                mValueEventListener = new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        error.toException().printStackTrace();
                        loadingSplash();
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for(DataSnapshot ds : snapshot.getChildren()) {
                            // Values are read from the snapshot's own "jsonURI" and "jver"
                            // children. requireNonNull throws if either is absent, and parseInt
                            // throws if "jver" is not numeric. If the snapshot has no children,
                            // the loop body never runs and both fields keep their earlier values.
                            dataJSONURL = Objects.requireNonNull(snapshot.child("jsonURI").getValue()).toString();
                            version = Integer.parseInt(Objects.requireNonNull(snapshot.child("jver").getValue()).toString());
                            PreferenceHelper.saveString("URL_SERVER",dataJSONURL, SplashActivity.this);
                        }
                        // Example: saved jsVersion 3 and remote jver 3 skips the download; remote
                        // jver 4 calls loadParseDATA.
                        if (PreferenceHelper.getInteger("jsVersion", SplashActivity.this) >= version &&
                                PreferenceHelper.getInteger("versioncode", SplashActivity.this) >= -1) {
                            progressBar.setProgress(100);
                            loadingSplash();
                            Log.v("no_update","No Update Data");
                        }  else {
                            loadParseDATA(dataJSONURL);
                        }
                    }
                };
                // Register the listener on the version reference
                mDatabaseVersion.addValueEventListener(mValueEventListener);
                text_progress.setText(getResources().getString(R.string.pleasewait));
            } else {
                text_progress.setText(getResources().getString(R.string.loadingnocon));
                loadingSplash();
            }
        } else {
            // Under any other package name the activity closes without starting anything.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // If there was no network in onCreate but there is now, mDatabaseVersion is still null.
        // The catch absorbs the resulting exception.
        if (NetworkHelper.isNetworkAvailable(this)) {
            try {
                mDatabaseVersion.removeEventListener(mValueEventListener);
            } catch (Exception e) { e.printStackTrace();}
        } else {
            Log.v("no_internet","No Internet Connection");
        }
        super.onDestroy();
    }
}
