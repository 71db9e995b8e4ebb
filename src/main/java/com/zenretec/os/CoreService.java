/*
 * A started service that reacts to two Intent actions and ignores any other. resident_view with
 * action_type 2 shows the resident notification. action_update_memory stores the given percentage
 * in MemoryConfig and then refreshes the notification. Both notification steps run only while the
 * resident setting's switch is on. isRunning is set in onCreate and cleared in onDestroy, so other
 * code can check whether an instance exists.
 */
package com.zenretec.os;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lorvono.AppContext;
import com.lorvono.MemoryConfig;
import com.lorvono.ResidentNotificationManager;

/**
 * The app's core background service. It keeps the resident notification ("resident_view" with
 * action_type 2) and brings its memory figure up to date (createMemoryIntent).
 */
public class CoreService extends Service {
    public static final String ACTION_RESIDENT_VIEW = "resident_view";
    public static final String ACTION_UPDATE_MEMORY = "action_update_memory";
    private static final String KEY_ACTION_TYPE = "action_type";
    private static final String KEY_MEMORY_PERCENT = "memory_percent";
    /** action_type of resident_view that shows the resident notification. */
    private static final int ACTION_TYPE_SHOW = 2;

    /**
     * A plain static, written by the lifecycle callbacks on the main thread.
     */
    public static boolean isRunning;

    public static Intent createMemoryIntent(int percent) {
        return new Intent(AppContext.getContext(), CoreService.class).setAction(ACTION_UPDATE_MEMORY)
                .putExtra(KEY_MEMORY_PERCENT, percent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CoreService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts arrive with a null Intent. The null action then matches neither
        // branch, so intent.getIntExtra below never runs on null.
        String action = intent == null ? null : intent.getAction();
        ResidentNotificationManager resident = ResidentNotificationManager.getInstance();
        // A missing action_type reads as 0, which is not 2, so nothing is shown.
        if (ACTION_RESIDENT_VIEW.equals(action) && intent.getIntExtra(KEY_ACTION_TYPE, 0) == ACTION_TYPE_SHOW) {
            if (resident.getSettingsSwitchStatus()) {
                resident.showResidentView(resident.readInfo());
            }
        } else if (ACTION_UPDATE_MEMORY.equals(action)) {
            // The percentage is stored even while the switch is off, since only the refresh
            // depends on the switch; a missing extra stores 0.
            MemoryConfig.getInstance().setMemoryPercent(intent.getIntExtra(KEY_MEMORY_PERCENT, 0));
            if (resident.getSettingsSwitchStatus()) {
                resident.updateMemoryPercent(resident.readInfo());
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
