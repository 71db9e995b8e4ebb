/*
 * Accepts only the exact name AppConstants.NEW_APP_PACKAGE; null and every other name are refused.
 */
package com.lorvono;

/** The packages whose downloads are logged by state only: the app's own new app. */
public class PackageLogFilter {
    public static boolean accepts(String packageName) {
        return AppConstants.NEW_APP_PACKAGE.equals(packageName);
    }
}
