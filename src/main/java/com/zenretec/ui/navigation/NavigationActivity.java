/*
 * Shows the app name as its title; launchStartTime is static, so one value is shared by the whole
 * process rather than by each instance.
 */
package com.zenretec.ui.navigation;

import com.zenretec.R;
import com.zenretec.ui.base.activity.TitlePageActivity;

/** The launch page; launchStartTime is when a launch through it began (0 when none is pending). */
public class NavigationActivity extends TitlePageActivity {

    public static long launchStartTime;

    @Override
    protected int getTitleRes() {
        return R.string.app_name;
    }
}
