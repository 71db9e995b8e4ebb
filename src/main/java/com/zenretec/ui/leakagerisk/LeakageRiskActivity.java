/*
 * A TitlePageActivity with a static start that opens it through the base class's startFromTop,
 * plus its title resource.
 */
package com.zenretec.ui.leakagerisk;

import com.zenretec.R;
import com.zenretec.ui.base.activity.TitlePageActivity;

/** The leakage-risk check page. */
public class LeakageRiskActivity extends TitlePageActivity {

    public static void start() {
        startFromTop(LeakageRiskActivity.class);
    }

    @Override
    protected int getTitleRes() {
        return R.string.home_leakage_risk_scan;
    }
}
