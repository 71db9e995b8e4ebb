/*
 * A page with only a title: start opens it through the inherited startFromTop, and getTitleRes
 * names the string shown.
 */
package com.zenretec.ui.usage;

import com.zenretec.R;
import com.zenretec.ui.base.activity.TitlePageActivity;

/** The unused-apps page. */
public class AppUsageActivity extends TitlePageActivity {

    public static void start() {
        startFromTop(AppUsageActivity.class);
    }

    @Override
    protected int getTitleRes() {
        return R.string.page_app_usage;
    }
}
