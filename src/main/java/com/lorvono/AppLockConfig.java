/*
 * Reads the app-lock switch from PreferenceStore; it is off when never set.
 */
package com.lorvono;

/** Whether the home offers the app lock. */
public class AppLockConfig {
    public static boolean isEnabled() {
        return PreferenceStore.getBoolean("key_app_lock_enabled", false);
    }
}
