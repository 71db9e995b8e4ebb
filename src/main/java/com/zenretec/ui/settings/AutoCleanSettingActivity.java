/*
 * Settings screen for auto clean: onCreate loads FloatWindowConfig's flag into the check icon, and
 * a tap on the icon or the row flips it and saves the new value with an empty second argument.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorvono.FloatWindowConfig;
import com.lorvono.ToastUtils;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class AutoCleanSettingActivity extends ImmersiveActivity implements View.OnClickListener{

    private ImageView checkBox;

    @Override
    protected int getStatusBarColor() {
        return R.color.white;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check:
            case R.id.layout_content:
                // The value is captured before the icon changes, so the saved value is the inverse
                // of what was shown.
                boolean isAutoCleanEnabled = checkBox.isSelected();
                checkBox.setSelected(false);
                checkBox.setSelected(!isAutoCleanEnabled);
                FloatWindowConfig.setAutoCleanEnabled(!isAutoCleanEnabled, "");
                // Both the toast and the statistics event fire only when auto clean is turned on;
                // turning it off is silent.
                if (checkBox.isSelected()) {
                    ToastUtils.show(getResources().getString(R.string.auto_clean_is_open));
                    StatisticSpec.sendNewEvent("open", "autoClean", "main", "list");
                }

                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_clean_setting);
        findViewWithClick(R.id.layout_content, this);
        checkBox = (ImageView) findViewWithClick(R.id.iv_check, this);
        checkBox.setSelected(FloatWindowConfig.isAutoCleanEnabled());
    }
}
