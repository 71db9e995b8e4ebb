/*
 * Gives a power-of-two sample size for bitmap decoding and reads a system property through
 * reflection. Both methods are stateless.
 */
package com.lorvono;

import android.graphics.BitmapFactory;

/** Decoding and device settings that the image viewer reads. */
public class SettingsUtils {

    /** The largest power of two that keeps the decoded picture at least as large as the request. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        // The sample doubles only while both halved dimensions still reach the request. E.g. for
        // 4000×3000 with a request of 1000×700: 2 gives 2000×1500, which fits; 4 gives 1000×750,
        // which fits; 8 gives 500×375, which doesn't. The result is 4.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** The ROM's version name (such as "V6"), or "" where the system gives none. */
    public static String getRomVersion() {
        try {
            // Reflection reaches the hidden SystemProperties.get(key, default). Any failure, such
            // as the class or method being absent, gives "".
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, "ro.miui.ui.version.name", "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
