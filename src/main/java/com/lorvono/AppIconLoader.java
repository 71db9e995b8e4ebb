/*
 * Finds the launcher icon of an installed app, either from a PackageInfo the caller already holds
 * or by looking the package up by name. If no icon can be loaded, it returns a drawable resource
 * chosen by the caller. Both lookup paths share one static PackageManager, which is fetched from
 * the application context on first use.
 */
package com.lorvono;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zenretec.R;

public class AppIconLoader {
    /**
     * Set lazily by whichever lookup runs first, then reused by both.
     */
    static PackageManager packageManager;

    public static Drawable getAppIconOrDefault(PackageInfo packageInfo, int defaultRes) {
        try {
            if (packageManager == null)
                packageManager = AppContext.getContext().getPackageManager();
            if (packageInfo != null) {
                Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
                if (icon != null)
                    return icon;
            }
        } catch (Throwable e) {
        }
        // Reached when packageInfo is null, when its icon is null, or when any step above threw,
        // including a null applicationInfo.
        return ContextCompat.getDrawable(AppContext.getContext(), defaultRes);
    }

    public static Drawable getPackageIcon(String packageName) {
        // Uses the big_file_folder drawable as the fallback.
        return getPackageIconOrDefault(packageName, R.drawable.big_file_folder);
    }

    public static Drawable getPackageIconOrDefault(String packageName, int defaultRes) {
        try {
            if (packageManager == null)
                packageManager = AppContext.getContext().getPackageManager();
            // Passes flag value 256. An unknown package name throws NameNotFoundException, which
            // the catch swallows so the default resource is returned.
            Drawable icon = packageManager.getPackageInfo(
                    packageName, 256).applicationInfo.loadIcon(packageManager);
            if (icon != null) {
                return icon;
            }
        } catch (Throwable e) {
        }
        return AppContext.getContext().getResources().getDrawable(defaultRes);
    }
}
