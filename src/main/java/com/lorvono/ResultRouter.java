/*
 * route only logs which activity got the grant. restartScan drops scan 4's kept result first,
 * because startScan ignores an id whose result is still kept.
 */
package com.lorvono;

import androidx.fragment.app.FragmentActivity;

/** Where the app goes once storage is granted from the start-up request. */
public class ResultRouter {

    public static void route(FragmentActivity activity) {
        Logger.log("ResultRouter", "storage granted on " + activity.getClass().getSimpleName());
    }

    /** Drops the junk scan's kept result and scans again. */
    public static void restartScan() {
        ScanManager.clearCache(4);
        ScanManager.startScan(4);
    }
}
