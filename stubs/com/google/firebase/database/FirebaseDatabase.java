// Stand-in for Firebase Realtime Database's FirebaseDatabase (Firebase is not served by any
// registry). It only reads: each listener gets one GET of <path>.json from the emulator address.
package com.google.firebase.database;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import okhttp3.OkHttpClient;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final OkHttpClient client = new OkHttpClient();
    /** Listeners added and not yet removed. */
    final Set<ValueEventListener> listeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<ValueEventListener, Boolean>()));
    private volatile String baseUrl;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public void useEmulator(String host, int port) {
        baseUrl = "http://" + host + ":" + port;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** "http://host:port", or null while no address is set. */
    String baseUrl() {
        return baseUrl;
    }
}
