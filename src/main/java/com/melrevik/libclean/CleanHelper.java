/*
 * Ends the background processes of the app's package through ActivityManager; this needs the
 * KILL_BACKGROUND_PROCESSES permission, and the app may start again later.
 */
package com.melrevik.libclean;

import android.app.ActivityManager;
import android.content.Context;

import com.melrevik.libclean.mode.InstalledAppAndRAM;

/** Frees the memory of a running app by ending its background processes. */
public class CleanHelper {

    public static void cleanRam(Context context, InstalledAppAndRAM ram) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(ram.getApp().packageName);
    }
}
