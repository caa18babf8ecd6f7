/*
 * Checks connectivity and fetches a URL's body as text over one shared OkHttp client, blocking the
 * calling thread until the response is read.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkHelper {
    /**
     * One client for every call, so its connection pool and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not connected.
        return info != null && info.isConnected();
    }

    /**
     * Fetches the catalogue file and returns its body; a failed request or an error status throws.
     */
    public static String okhttpPost(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            // Any status outside 200 to 299 becomes an IOException naming the code and URL.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // The body is read inside the try, so the response is closed only after it is
            // consumed. The request is a GET, the Request.Builder default.
            return response.body().string();
        }
    }
}
