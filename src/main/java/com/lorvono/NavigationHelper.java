/*
 * Starts this package's launcher activity, as the package manager resolves it, only when the
 * caller is the root of its task; with no launch intent, or with other activities below the
 * caller, it does nothing.
 */
package com.lorvono;

import android.app.Activity;
import android.content.Intent;

/** Leaving a page that a guide or a notification opened on its own. */
public class NavigationHelper {

    /** Opens the app's start page when the page leaves no other page of the app behind it. */
    public static void backToSource(Activity activity, Intent intent) {
        Intent start = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (activity.isTaskRoot() && start != null) {
            activity.startActivity(start);
        }
    }
}
