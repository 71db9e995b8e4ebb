/*
 * Wraps Context.startService so that a refused start is recorded instead of thrown to the caller.
 */
package com.lorvono;

import android.content.Context;
import android.content.Intent;

/** Starts the app's services; a start the system refuses (an app in the background) blocks further tries until one succeeds. */
public class ServiceStarter {
    /**
     * Holds the outcome of the last attempt: true after a refusal, false after any success. It is
     * false before any attempt.
     */
    private static boolean startBlocked;

    public static boolean isStartBlocked() {
        return startBlocked;
    }

    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
            startBlocked = false;
        } catch (IllegalStateException | SecurityException e) {
            // Both exceptions are swallowed, so callers learn of the refusal only through
            // isStartBlocked().
            startBlocked = true;
        }
    }
}
