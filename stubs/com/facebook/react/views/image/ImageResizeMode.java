// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.views.image;

import com.facebook.drawee.drawable.ScalingUtils;

/** The resizeMode names of JS images as Fresco scale types; no name means "cover". */
public class ImageResizeMode {
    public static ScalingUtils.ScaleType toScaleType(String resizeMode) {
        if (resizeMode == null || "cover".equals(resizeMode)) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        } else if ("contain".equals(resizeMode)) {
            return ScalingUtils.ScaleType.FIT_CENTER;
        } else if ("stretch".equals(resizeMode)) {
            return ScalingUtils.ScaleType.FIT_XY;
        } else if ("center".equals(resizeMode)) {
            return ScalingUtils.ScaleType.CENTER_INSIDE;
        }
        // Throws a plain IllegalArgumentException, where React Native throws its
        // JSApplicationIllegalArgumentException.
        throw new IllegalArgumentException("Invalid resize mode: '" + resizeMode + "'");
    }
}
