package com.zenretec.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenretec.R;
import com.zenretec.ui.base.activity.TitlePageActivity;

/** The settings page, as its callers name it: it shows its title. */
public class SettingActivity extends TitlePageActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getTitleRes() {
        return R.string.setting;
    }
}
