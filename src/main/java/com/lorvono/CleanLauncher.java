/*
 * Starts SilverActivity from the given activity with two extras: the source code, and whether
 * cleaning should begin straight away. The activity reads them under its own keys.
 */
package com.lorvono;

import android.app.Activity;
import android.content.Intent;

import com.zenretec.ui.dumpclean.main.SilverActivity;

/** Opens the junk clean from a notification or shortcut: from names the source, startClean whether it cleans at once. */
public class CleanLauncher {
    public static void startClean(Activity activity, int from, boolean startClean) {
        activity.startActivity(new Intent(activity, SilverActivity.class)
                .putExtra(SilverActivity.FROM_KEY, from)
                .putExtra(SilverActivity.SHOW_START_CLEAN_KEY, startClean));
    }
}
