/*
 * Reads the last clean time from PreferenceStore, where a stored 0 means no clean has been
 * recorded.
 */
package com.lorvono;

import android.content.Context;

public class TimeHelper {

    /** Milliseconds from the last clean (PrefUtil.saveCleanedSize) to now; Long.MAX_VALUE before any. */
    public static long getTimeSinceLastClean(Context context, long now) {
        long last = PreferenceStore.getLong(PrefUtil.KEY_CLEAN_TIME, 0);
        // Example: last is 1000 and now is 4000, so the result is 3000.
        return last == 0 ? Long.MAX_VALUE : now - last;
    }
}
