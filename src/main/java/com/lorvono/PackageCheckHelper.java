/*
 * All three checks read PreferenceStore. The watched list and the start version sit under the
 * package-visible keys, and a per-package flag, keyed by the prefix plus the name, ends the watch.
 */
package com.lorvono;

import java.util.Arrays;

/**
 * The packages whose downloads are checked and logged until their start is reported: the setting
 * package_check_watched (names separated by commas), from the app version in package_check_from_version on.
 */
public class PackageCheckHelper {

    static final String KEY_WATCHED = "package_check_watched";
    static final String KEY_FROM_VERSION = "package_check_from_version";
    private static final String KEY_REPORTED = "package_check_reported_";

    public static boolean isWatched(String packageName) {
        // The list is split on bare commas with no trimming, so "a.b, c.d" watches " c.d" and not
        // "c.d"; a null name, or one already reported, is never watched.
        return packageName != null && !PreferenceStore.getBoolean(KEY_REPORTED + packageName, false)
                && Arrays.asList(PreferenceStore.getString(KEY_WATCHED, "").split(",")).contains(packageName);
    }

    public static boolean isEnabled(int versionCode) {
        return versionCode >= PreferenceStore.getInt(KEY_FROM_VERSION, 0);
    }

    public static void markReported(String packageName) {
        PreferenceStore.putBoolean(KEY_REPORTED + packageName, true);
    }
}
