/*
 * Reads an ImageView's size from its layout params and falls back to its laid-out size.
 */
package com.lorvono;

import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewSizeUtil {

    /** {width, height} of an image view: its layout size where fixed, else its laid-out size. */
    public static int[] getImageSize(ImageView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) fail the > 0 test. So a width of 200 gives 200,
        // while match_parent gives getWidth(), which is 0 before layout.
        int width = params != null && params.width > 0 ? params.width : view.getWidth();
        int height = params != null && params.height > 0 ? params.height : view.getHeight();
        return new int[]{width, height};
    }
}
