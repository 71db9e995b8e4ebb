/*
 * Writes one log line with the package name and version the first time init runs in a process. The
 * lock and the started flag make later or concurrent calls do nothing.
 */
package com.lorvono;

import android.app.Application;

/** The start-up step that needs no consent: it logs the process's start from the home screen. */
public class AppStartupHelper {
    private static boolean started;

    public static synchronized void init(Application application) {
        if (!started) {
            started = true;
            Logger.log("AppStartupHelper", application.getPackageName() + " started, version " + AppContext.getVersionName());
        }
    }
}
