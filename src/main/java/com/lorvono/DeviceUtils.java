/*
 * Names the device as its manufacturer and model joined by one space.
 */
package com.lorvono;

import android.os.Build;

/** What the device is. */
public class DeviceUtils {

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
