package com.lorvono;

import android.content.Context;

/** What the cleaning screens keep between runs, in PreferenceStore. */
public class CleanCacheStore {
    private static final String KEY_DEFAULT_SELECT = "key_junk_default_select";
    private static final CleanCacheStore INSTANCE = new CleanCacheStore();

    public static CleanCacheStore getInstance(Context context) {
        return INSTANCE;
    }

    public void setDefaultSelect(boolean select) {
        PreferenceStore.putBoolean(KEY_DEFAULT_SELECT, select);
    }
}
