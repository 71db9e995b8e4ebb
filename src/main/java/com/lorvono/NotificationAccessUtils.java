/*
 * Checks whether the system's set of packages with an enabled notification listener holds this
 * app's own package name, read from AppContext's context.
 */
package com.lorvono;

import androidx.core.app.NotificationManagerCompat;

/** Whether the user lets this app's notification listener read the notifications. */
public class NotificationAccessUtils {

    public static boolean isAccessGranted() {
        return NotificationManagerCompat.getEnabledListenerPackages(AppContext.getContext())
                .contains(AppContext.getContext().getPackageName());
    }
}
