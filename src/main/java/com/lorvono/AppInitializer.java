/*
 * Synchronized check-and-set of AppContext.initialized, so even concurrent first calls run the
 * start-up work once; later calls return at once.
 */
package com.lorvono;

import android.app.Application;

/**
 * The start-up work that may run only once the user has agreed to the privacy policy; it runs once a process, and
 * afterwards AppContext.isInitialized() answers true.
 */
public class AppInitializer {

    public static synchronized void init(Application application) {
        if (AppContext.initialized) {
            return;
        }
        AppContext.initialized = true;
        Logger.log("AppInitializer", "initialised " + application.getPackageName() + " " + AppContext.getChannel());
    }
}
