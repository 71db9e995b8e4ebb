/*
 * A page with only a title: start opens it through the inherited startFromTop, and getTitleRes
 * names the string shown.
 */
package com.zenretec.ui.wifi.safe;

import com.zenretec.R;
import com.zenretec.ui.base.activity.TitlePageActivity;

/** The Wi-Fi safety check page. */
public class WifiScanActivity extends TitlePageActivity {

    public static void start() {
        startFromTop(WifiScanActivity.class);
    }

    @Override
    protected int getTitleRes() {
        return R.string.recommend_tools_wifi_scan;
    }
}
