/*
 * Converts dp to pixels by multiplying by the display density and adding 0.5 before truncating, so
 * 10dp at 2.75 gives 28.
 */
package com.lorvono;

/** dp to pixels on this screen. */
public class DensityUtil {
    public static int dp2px(float dp) {
        return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
