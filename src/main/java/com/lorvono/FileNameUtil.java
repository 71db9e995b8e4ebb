/*
 * Recognises APK files by a case-insensitive ".apk" ending; a null name is not one.
 */
package com.lorvono;

import java.util.Locale;

public class FileNameUtil {

    public static boolean isApkFile(String name) {
        return name != null && name.toLowerCase(Locale.ROOT).endsWith(".apk");
    }
}
