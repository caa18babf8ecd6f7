/*
 * Thin static wrappers over the private SharedPreferences file "settings"; each call opens it from
 * the given Context, then reads with a fixed default or writes with apply().
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All settings live in one SharedPreferences file. Missing values read as false, 0 or "", except
 * the ads switch, which reads as true until it is saved.
 */
public class PreferenceHelper {
    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE: only this app can read the file.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }

    public static boolean getBooleanAds(String key, Context context) {
        // Same read as getBoolean but with default true, so any key not yet saved reads as on.
        return prefs(context).getBoolean(key, true);
    }

    public static void saveBoolean(String key, boolean value, Context context) {
        // apply() updates memory at once and writes to disk in the background, so a later get in
        // the same process already sees the value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInteger(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void saveInteger(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(String key, Context context) {
        return prefs(context).getLong(key, 0);
    }

    public static void saveLong(String key, long value, Context context) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void saveString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }
}
