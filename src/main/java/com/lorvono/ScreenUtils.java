/*
 * Reads the application context's display metrics afresh on each call and caches nothing. Height
 * and width are in pixels, as the metrics report them.
 */
package com.lorvono;

import android.util.DisplayMetrics;

/** The screen's size in pixels. */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
