/*
 * Every accessor opens the private preferences file "app_prefs" through AppContext and reads or
 * writes one key. Each write is its own edit committed with apply(), which updates memory at once
 * and the disk in the background, so a read right after a put already sees the new value. get and
 * put are boolean aliases of getBoolean and putBoolean.
 */
package com.lorvono;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key-value settings, kept in one SharedPreferences file.
 */
public class PreferenceStore {

    private static final String NAME = "app_prefs";

    /**
     * AppContext must hold a context before the first call; Android caches the instance per file
     * name, so calling this each time does not reopen the file.
     */
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Tells a key never written apart from one stored with the default value, as autoOpenResident
     * needs.
     */
    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
