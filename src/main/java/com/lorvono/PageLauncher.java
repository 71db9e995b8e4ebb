/*
 * Points the caller's own intent at the launcher component, starts it and then sends a click
 * statistic; with no launch intent nothing is started or sent.
 */
package com.lorvono;

import android.app.Activity;
import android.content.Intent;

import com.zenretec.library.util.statistic.StatisticSpec;

/** Opens the app's home page (its launcher activity) with the caller's extras. */
public class PageLauncher {

    /** source: the page that opens the home, sent with the statistics. */
    public static void launch(Activity activity, Intent intent, int source) {
        Intent home = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (home == null) {
            return;
        }
        intent.setComponent(home.getComponent());
        // CLEAR_TOP finishes the pages above an existing home instance in the task instead of
        // stacking another home on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        StatisticSpec.sendNewEvent("click", "home", "launch", String.valueOf(source));
    }
}
