/*
 * Routes the clean screens' settings to PreferenceStore under fixed keys; every Context argument
 * is ignored, since the store reaches the app context itself.
 */
package com.lorvono;

import android.content.Context;

/** Settings of the clean screens, in PreferenceStore. */
public class PrefUtil {
    static final String KEY_CLEANED_SIZE = "key_cleaned_size", KEY_CLEAN_TIME = "key_last_clean_time";

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceStore.getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceStore.putBoolean(key, value);
    }

    /** Keeps the bytes of the last clean and when it ended. */
    public static void saveCleanedSize(Context context, long size) {
        PreferenceStore.putLong(KEY_CLEANED_SIZE, size);
        // The end time is stored in milliseconds since the epoch, in a second write apart from the
        // size.
        PreferenceStore.putLong(KEY_CLEAN_TIME, System.currentTimeMillis());
    }

    /** Keeps the bytes of picture garbage that a quick clean removes. */
    public static void saveGarbageSize(Context context, long size) {
        PreferenceStore.putLong(KEY_GARBAGE_SIZE, size);
    }

    /**
     * Declared below its use, which works because a static final String constant is inlined at
     * compile time.
     */
    static final String KEY_GARBAGE_SIZE = "key_pic_garbage_size";
}
