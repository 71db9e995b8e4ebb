/*
 * A settings page built on TitlePageActivity whose only own code supplies the title string
 * resource.
 */
package com.zenretec.util.notificationmanage.residentnotification.settings.view;

import com.zenretec.R;
import com.zenretec.ui.base.activity.TitlePageActivity;

/** The resident notification's settings page. */
public class NotificationSettingsActivity extends TitlePageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.page_notification_settings;
    }
}
