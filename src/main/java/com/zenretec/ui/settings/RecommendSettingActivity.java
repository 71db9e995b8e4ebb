/*
 * Settings screen for a recommended-ads switch stored in PreferenceStore under
 * RECOMMEND_ADS_SWITCH. onCreate shows the stored value on the switch icon, and a row tap flips
 * and saves it.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorvono.PreferenceStore;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class RecommendSettingActivity extends ImmersiveActivity implements View.OnClickListener{
    private static final String RECOMMEND_ADS_SWITCH = "recommend_ads_switch";
    private ImageView adsSwitch;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_settings);
        adsSwitch = findViewById(R.id.iv_recommend_ads);

        loadAdsSetting();
        findViewById(R.id.ll_recommend_ads_content).setOnClickListener(this);
    }

    private void loadAdsSetting(){
        // This defaults to false, so the switch shows off until a value has been saved.
        boolean isOpenAds = PreferenceStore.getBoolean(RECOMMEND_ADS_SWITCH, false);
        adsSwitch.setSelected(isOpenAds);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recommend_ads_content:
                // The new value is the inverse of the icon's state and is saved before the icon is
                // updated.
                boolean isOpenAds = !adsSwitch.isSelected();
                PreferenceStore.putBoolean(RECOMMEND_ADS_SWITCH, isOpenAds);
                adsSwitch.setSelected(isOpenAds);
                break;
        }
    }
}
