/*
 * launch starts this page and adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity,
 * which Android requires for that kind of start. The button checks notification access on each
 * tap. If access is granted, it turns the feature on through NotifyCleanManager, opens the detail
 * page and closes this one. If not, it sends the user to the system settings and leaves this page
 * open for another tap on return.
 */
package com.zenretec.ui.notifyclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.lorvono.NotificationAccessUtils;
import com.lorvono.NotifyCleanManager;
import com.zenretec.R;

/**
 * Turns notification clean on: with the notification access granted its button opens the clean,
 * else the system's notification-access settings.
 */
public class NotificationGuideActivity extends Activity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, NotificationGuideActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_guide);
        findViewById(R.id.btn_open).setOnClickListener(v -> {
            if (NotificationAccessUtils.isAccessGranted()) {
                NotifyCleanManager.getInstance().updateState(this, true);
                NotifyCleanDetailActivity.launch(this);
                finish();
            } else {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
    }
}
