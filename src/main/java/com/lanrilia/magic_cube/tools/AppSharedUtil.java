/*
 * Each call opens the same private file named magic_cube and reads or edits one string key.
 */
package com.lanrilia.magic_cube.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (the login token among them), in one SharedPreferences file.
 */
public class AppSharedUtil {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("magic_cube", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a following get
        // already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    /**
     * Tells an absent key from one stored with an empty value, which get alone cannot.
     */
    public static boolean contains(Context context, String key) {
        return preferences(context).contains(key);
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
