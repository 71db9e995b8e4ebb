/*
 * Works on the decor view's system UI flags and on the framework's status_bar_height dimension.
 * The two setters change only their own flags and keep the rest. The height lookup falls back to 0
 * when the framework has no such resource.
 */
package com.lorvono;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;


/** Status-bar helpers of the full-screen pages. */
public class CleanPrefs {

    /** Dark icons on a light status bar when dark is true, light icons otherwise. */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Or-ing in or masking out just the light-status-bar flag leaves the other visibility
        // flags, the layout ones included, in place.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Moves the title bar below the status bar that the page's content is laid out under. */
    public static void fitTitleBar(View titleBar) {
        int id = titleBar.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? titleBar.getResources().getDimensionPixelSize(id) : 0;
        // The height is added to the current top padding, so calling this twice on the same view
        // pushes it down twice.
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    /** The status bar's height in pixels, 0 where the system gives none. */
    public static int getStatusBarHeight() {
        Resources res = AppContext.getContext().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Lays the page out under the status bar, or not. */
    public static void setStatusBarTranslucent(Activity activity, boolean translucent) {
        View decor = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decor.setSystemUiVisibility(translucent ? decor.getSystemUiVisibility() | flags : decor.getSystemUiVisibility() & ~flags);
    }
}
