package com.lorvono;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread or on a background pool. */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    private static final java.util.concurrent.ExecutorService BACKGROUND = java.util.concurrent.Executors.newCachedThreadPool();

    public static void runOnBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        MAIN.post(runnable);
    }
}
