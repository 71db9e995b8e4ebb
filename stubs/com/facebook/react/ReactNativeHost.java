// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Holds the app's package list; the stand-in has no JS engine to start. */
public abstract class ReactNativeHost {
    /**
     * The application is not kept, while React Native's host stores it.
     */
    protected ReactNativeHost(Application application) {
    }

    public abstract List<ReactPackage> getPackages();
}
