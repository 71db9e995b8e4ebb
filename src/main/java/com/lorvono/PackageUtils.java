/*
 * Every lookup goes through one private helper, which asks the package manager with no flags and
 * turns an unknown package into null. The public methods map that null to false, 0 or "".
 */
package com.lorvono;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** What the package manager knows of an installed app. */
public class PackageUtils {

    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return info(context, packageName) != null;
    }

    /** 0 when the package is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        // The long version code is cut to an int, which keeps only its low 32 bits: the
        // versionCode part, without any major version.
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    /** "" when the package is not installed. */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
