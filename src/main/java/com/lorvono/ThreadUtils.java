/*
 * Shares one Handler on the main looper and one cached thread pool among all callers. post and
 * runOnMain queue work on the main thread, and postDelayed queues it after the given milliseconds.
 * execute and runOnBackground hand work to the pool, which reuses idle threads and starts a new
 * one when none is free, so background jobs do not wait for one another.
 */
package com.lorvono;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on the main thread or on a background pool. */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void execute(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        MAIN.post(runnable);
    }
}
