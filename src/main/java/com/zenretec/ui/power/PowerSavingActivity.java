/*
 * A TitlePageActivity for battery saving, whose start opens it from an existing Activity and so
 * needs no new-task flag.
 */
package com.zenretec.ui.power;

import android.app.Activity;
import android.content.Intent;

import com.zenretec.R;
import com.zenretec.ui.base.activity.TitlePageActivity;
/** The battery saving page. */
public class PowerSavingActivity extends TitlePageActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PowerSavingActivity.class));
    }

    @Override
    protected int getTitleRes() {
        return R.string.page_power_saving;
    }
}
