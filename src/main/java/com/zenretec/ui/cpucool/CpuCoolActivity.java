/*
 * Opened with start(), which works with or without a visible screen, and shows only the
 * page_cpu_cool title.
 */
package com.zenretec.ui.cpucool;

import com.zenretec.R;
import com.zenretec.ui.base.activity.TitlePageActivity;

/** The phone cool-down page. */
public class CpuCoolActivity extends TitlePageActivity {

    public static void start() {
        startFromTop(CpuCoolActivity.class);
    }

    @Override
    protected int getTitleRes() {
        return R.string.page_cpu_cool;
    }
}
