// Stand-in for Firebase Realtime Database's DatabaseReference (Firebase is not served by any
// registry). addValueEventListener does one GET of http://host:port/<path>.json and delivers the
// result on the main thread; with no address set or the server unreachable nothing is delivered.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONTokener;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path; // "" for the root, else "/a/b"

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        StringBuilder p = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                p.append('/').append(part);
            }
        }
        return new DatabaseReference(db, p.toString());
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        db.listeners.add(listener);
        String base = db.baseUrl();
        if (base == null) {
            return listener; // offline: the real client waits, so no callback
        }
        Request request = new Request.Builder().url(base + path + ".json").build();
        db.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // unreachable: no callback
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    int code = response.code();
                    String body = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        deliverError(listener, new DatabaseError("HTTP " + code + " for " + call.request().url()));
                        return;
                    }
                    final Object value;
                    try {
                        value = new JSONTokener(body).nextValue();
                    } catch (JSONException e) {
                        deliverError(listener, new DatabaseError("Bad JSON from " + call.request().url() + ": " + e.getMessage()));
                        return;
                    }
                    post(listener, new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataChange(new DataSnapshot(value));
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.listeners.remove(listener);
    }

    private void deliverError(final ValueEventListener listener, final DatabaseError error) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onCancelled(error);
            }
        });
    }

    /** Runs r on the main thread unless the listener has been removed by then. */
    private void post(final ValueEventListener listener, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (db.listeners.contains(listener)) {
                    r.run();
                }
            }
        });
    }
}
