/*
 * A tap while the activity is the home tab activity hides the widget tip. Any other activity, or
 * null, is ignored.
 */
package com.lorvono;

import android.app.Activity;

import com.zenretec.ui.home.HomeTabActivity;

/** Runs on each tap of the home screen's bottom bar: the widget tip goes. */
public class TabClickHelper {
    public static void onTabClick(Activity activity) {
        if (activity instanceof HomeTabActivity) {
            ((HomeTabActivity) activity).hideWidget();
        }
    }
}
