/*
 * Wraps an activity in a WeakReference, so get returns null once the activity has been garbage
 * collected.
 */
package com.lorvono;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Holds an activity without keeping it alive. */
public class ActivityHolder {
    private final WeakReference<Activity> ref;

    public ActivityHolder(Activity activity) {
        ref = new WeakReference<>(activity);
    }

    public Activity get() {
        return ref.get();
    }
}
