/*
 * Settings screen for association start: the check icon mirrors the flag stored in CleanLogger,
 * set in onCreate, and a tap on the icon or the row stores the opposite value.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorvono.CleanLogger;
import com.lorvono.ToastUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class AssociationStartSettingActivity extends ImmersiveActivity implements View.OnClickListener {

    private ImageView checkBox;

    @Override
    protected int getStatusBarColor() {
        return R.color.white;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check:
            case R.id.layout_content:
                // The old value is read from the icon before it is changed, so the stored setting
                // becomes its inverse.
                boolean isAssociationStartEnabled = checkBox.isSelected();
                checkBox.setSelected(false);
                checkBox.setSelected(!isAssociationStartEnabled);
                CleanLogger.setAssociationStartEnabled(!isAssociationStartEnabled);
                // A confirmation toast appears only when the feature has just been turned on.
                if(checkBox.isSelected()) {
                    ToastUtils.show(getResources().getString(R.string.association_start_is_open));
                }
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association_start_setting);
        findViewWithClick(R.id.layout_content, this);
        checkBox = (ImageView) findViewWithClick(R.id.iv_check, this);
        checkBox.setSelected(CleanLogger.isAssociationStartEnabled());
    }
}
