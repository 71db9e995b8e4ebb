// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.uimanager;

import android.content.res.Resources;
import android.util.TypedValue;

/** Converts the dip values that JS gives into pixels of this screen. */
public class PixelUtil {
    public static float toPixelFromDip(float value) {
        // Uses the system resources' display metrics rather than React Native's display metrics
        // holder.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics());
    }
}
