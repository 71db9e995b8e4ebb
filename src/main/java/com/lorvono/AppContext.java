package com.lorvono;

import android.app.Application;
import android.content.Context;

/**
 * The application singleton: every part of the app reaches its context through it.
 */
public class AppContext extends Application {

    private static AppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static AppContext getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }
}
