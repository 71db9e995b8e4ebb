/*
 * Reads one stored flag that counts as true until something writes it.
 */
package com.lorvono;

/** Whether the home offers the QQ clean. */
public class QqCleanConfig {
    public static boolean isEnabled() {
        return PreferenceStore.getBoolean("key_qq_clean_enabled", true);
    }
}
