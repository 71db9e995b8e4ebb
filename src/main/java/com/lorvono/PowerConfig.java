/*
 * A single version check: JELLY_BEAN_MR2 is API level 18, so any later release passes too.
 */
package com.lorvono;

import android.os.Build;

/** What this phone supports. */
public class PowerConfig {

    /** Notification clean needs a notification listener (Android 4.3 on). */
    public static boolean isNotifyCleanSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
