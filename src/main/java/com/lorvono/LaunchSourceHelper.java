/*
 * Reads the launch intent's extras, picks a source label and sends one launch statistic event for
 * the home page. A null intent sends nothing.
 */
package com.lorvono;

import android.content.Intent;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

/** Counts where the home screen was opened from: a shortcut, a notification or the launcher. */
public class LaunchSourceHelper {
    public static void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The shortcut flag wins over a notification extra; with neither, the source is the
        // launcher.
        String source = intent.getBooleanExtra("key_from_dynamic_shortcut", false) ? "shortcut"
                : intent.hasExtra("notification") ? "notification" : "launcher";
        // Column 1 holds the notification extra read as an int, or 0 when it is absent.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("launch").setType(source).setPageName("home")
                .setColumn1(String.valueOf(intent.getIntExtra("notification", 0))).build());
    }
}
