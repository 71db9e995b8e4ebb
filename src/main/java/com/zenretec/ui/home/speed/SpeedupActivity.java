/*
 * A TitlePageActivity that supplies only the string resource its base class shows as the page
 * title.
 */
package com.zenretec.ui.home.speed;

import com.zenretec.R;
import com.zenretec.ui.base.activity.TitlePageActivity;

/** The phone speed-up page. */
public class SpeedupActivity extends TitlePageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.page_speedup;
    }
}
