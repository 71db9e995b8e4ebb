/*
 * Derives one layout height from the display metrics.
 */
package com.lorvono;

/** Screen sizes. */
public class ScreenUtil {
    /** The height of the space tab's app list: the screen less the header and the bottom bar. */
    public static int getListHeight() {
        // E.g. 2000 px of display, a 60 px status bar and 104 dp = 312 px at 3x density give 2000
        // − 60 − 312 = 1628.
        return AppContext.getContext().getResources().getDisplayMetrics().heightPixels
                - CleanPrefs.getStatusBarHeight() - DensityUtil.dp2px(48 + 56);
    }
}
