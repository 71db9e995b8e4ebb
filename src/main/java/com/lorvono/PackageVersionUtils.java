/*
 * From Android 9 on it reads the long version code cut to an int; before that it reads the
 * deprecated int field.
 */
package com.lorvono;

import android.content.pm.PackageInfo;
import android.os.Build;

public class PackageVersionUtils {
    public static int getVersionCode(PackageInfo info) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }
}
