/*
 * Keeps a single shared instance whatever context is passed. It holds the last clean result in
 * memory, while its flags go to PreferenceStore.
 */
package com.lorvono;

import android.content.Context;

/** What the cleaning screens keep between runs, in PreferenceStore. */
public class CleanCacheStore {
    private static final String KEY_DEFAULT_SELECT = "key_junk_default_select";
    private static final String KEY_REFRESH_PENDING = "key_clean_refresh_pending";
    private static final CleanCacheStore INSTANCE = new CleanCacheStore();
    private CleanResultEvent cleanResult;

    public static CleanCacheStore getInstance(Context context) {
        return INSTANCE;
    }

    public void setDefaultSelect(boolean select) {
        PreferenceStore.putBoolean(KEY_DEFAULT_SELECT, select);
    }

    /** Keeps what the last clean removed; the cleaning screen then has a result to show again and its list to refresh. */
    public void setCleanResult(CleanResultEvent result) {
        // The result is held only in this field while the two flags persist. After a process
        // restart, the flags can be set while getCleanResult returns null.
        cleanResult = result;
        PreferenceStore.putBoolean("clean_result_cache", true);
        setRefreshPending(true);
    }

    public CleanResultEvent getCleanResult() {
        return cleanResult;
    }

    public boolean isRefreshPending() {
        // False until setCleanResult or setRefreshPending(true) has run.
        return PreferenceStore.getBoolean(KEY_REFRESH_PENDING, false);
    }

    public void setRefreshPending(boolean pending) {
        PreferenceStore.putBoolean(KEY_REFRESH_PENDING, pending);
    }
}
