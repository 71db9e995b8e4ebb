/*
 * One static timestamp is shared by all callers, so a tap on any button right after another counts
 * as fast.
 */
package com.lorvono;

import android.os.SystemClock;

/** Tells a tap that follows another too closely. */
public class ClickUtils {

    private static final long MIN_INTERVAL = 500;
    private static long lastClick = -MIN_INTERVAL;

    /** True when the previous tap was less than half a second ago; every call counts as a tap. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Taps at 1000 and 1300 ms give 300 < 500, so the second is fast. The time is stored even
        // then, so taps every 400 ms all stay fast.
        boolean fast = now - lastClick < MIN_INTERVAL;
        lastClick = now;
        return fast;
    }
}
