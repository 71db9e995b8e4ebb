/*
 * Settings screen for the album recycle bin: onCreate shows the flag stored in CleanLogger on the
 * check icon, and a tap on the icon or the row flips it.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorvono.CleanLogger;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class AlbumRecycleBinSettingActivity extends ImmersiveActivity implements View.OnClickListener{
    private ImageView checkBox;

    @Override
    protected int getStatusBarColor() {
        return R.color.white;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check:
            case R.id.layout_content:
                // The icon's selected state is the source of truth here, and the new value is
                // written to both the icon and CleanLogger.
                boolean toChecked = !checkBox.isSelected();
                checkBox.setSelected(toChecked);
                CleanLogger.setAlbumRecycleBinEnabled(toChecked);
                // A statistics event is sent only when the bin is turned off; enabling it sends
                // nothing.
                if (!toChecked) {
                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("close").setType("recyclepic").setPageName("out").build());
                }
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_recycle_bin_setting);
        findViewWithClick(R.id.layout_content, this);
        checkBox = (ImageView) findViewWithClick(R.id.iv_check, this);
        checkBox.setSelected(CleanLogger.isAlbumRecycleBinEnabled());
    }
}
