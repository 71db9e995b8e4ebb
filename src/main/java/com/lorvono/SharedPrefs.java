/*
 * Thin static wrappers over Android SharedPreferences files, opened through the application
 * context. Each call looks the file up by name again, so callers never hold a preferences object.
 * Writes use apply(): the in-memory store changes at once and the disk write happens in the
 * background, so a read right after a put already sees the new value.
 */
package com.lorvono;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named key-value stores (the account, the web bridge's data): the store's name comes first in every call.
 */
public class SharedPrefs {

    private static SharedPreferences store(String name) {
        // MODE_PRIVATE makes the file readable only by this app. Using the application context
        // means no activity is kept alive by these calls.
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean contains(String name, String key) {
        return store(name).contains(key);
    }

    /**
     * Like all the getters, this throws ClassCastException if the key holds a value of a different
     * type than the one asked for.
     */
    public static boolean getBoolean(String name, String key, boolean defaultValue) {
        return store(name).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String name, String key, boolean value) {
        store(name).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String name, String key, int defaultValue) {
        return store(name).getInt(key, defaultValue);
    }

    public static void putInt(String name, String key, int value) {
        store(name).edit().putInt(key, value).apply();
    }

    public static long getLong(String name, String key, long defaultValue) {
        return store(name).getLong(key, defaultValue);
    }

    public static void putLong(String name, String key, long value) {
        store(name).edit().putLong(key, value).apply();
    }

    public static String getString(String name, String key, String defaultValue) {
        return store(name).getString(key, defaultValue);
    }

    public static void putString(String name, String key, String value) {
        store(name).edit().putString(key, value).apply();
    }

    /**
     * Removing a key that isn't there changes nothing.
     */
    public static void remove(String name, String key) {
        store(name).edit().remove(key).apply();
    }

    /** Every entry of the store (a copy). */
    public static java.util.Map<String, ?> get(String name) {
        return store(name).getAll();
    }

    /** Empties the store. */
    public static void remove(String name) {
        store(name).edit().clear().apply();
    }
}
