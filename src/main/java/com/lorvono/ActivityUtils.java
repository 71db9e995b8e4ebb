/*
 * Gives one null-safe check that treats a missing, finishing or destroyed activity alike as no
 * longer usable.
 */
package com.lorvono;

import android.app.Activity;

/** Whether an activity can still be worked on. */
public class ActivityUtils {

    /** A null activity counts as destroyed, and so does one that is finishing. */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
