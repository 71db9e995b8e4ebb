/*
 * A TitlePageActivity whose only own behaviour is handing its base class the string resource to
 * show as the page title.
 */
package com.zenretec.ui.home.protect;

import com.zenretec.R;
import com.zenretec.ui.base.activity.TitlePageActivity;

/** The phone protection page. */
public class ProtectionActivity extends TitlePageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.page_protection;
    }
}
