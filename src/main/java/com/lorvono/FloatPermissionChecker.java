package com.lorvono;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/** Whether the system lets the app show its floating window. */
public class FloatPermissionChecker {

    /** The system's app-op for windows over other apps is not refused (the overlay permission itself is asked apart). */
    public static boolean isFloatWindowAllowed() {
        Context context = AppContext.getContext();
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        int mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_DEFAULT;
    }

    /** Run on each home resume: logs whether the floating window may still show. */
    public static void check() {
        Logger.d("FloatPermissionChecker", "float window allowed: " + isFloatWindowAllowed());
    }
}
