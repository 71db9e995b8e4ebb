package com.lorvono;

import android.app.Activity;
import android.view.View;

import com.zenretec.ui.widget.TitleBar;

/** Status-bar helpers of the full-screen pages. */
public class CleanPrefs {

    /** Dark icons on a light status bar when dark is true, light icons otherwise. */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Moves the title bar below the status bar that the page's content is laid out under. */
    public static void fitTitleBar(TitleBar titleBar) {
        int id = titleBar.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? titleBar.getResources().getDimensionPixelSize(id) : 0;
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
