/*
 * Draws the resident notification from a ResidentInfo snapshot and keeps its on/off switch in
 * PreferenceStore. readInfo gathers the figures, and every ResidentView update callback redraws
 * the whole notification through showResidentView. hideResidentView cancels it by the same fixed
 * id. All callers share one eagerly built instance.
 */
package com.lorvono;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.R;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateActivity;
import com.zenretec.util.notificationmanage.residentnotification.view.ResidentView;

/**
 * The resident notification that CoreService keeps: the memory in use and the junk found, with an
 * "accelerate" button that opens AccelerateActivity. Its settings switch is on once the home page has
 * opened it.
 */
public class ResidentNotificationManager implements ResidentView {
    /**
     * One fixed id, so each notify replaces the shown notification rather than adding another, and
     * cancel finds it.
     */
    public static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "resident";
    private static final String KEY_RESIDENT_SWITCH = "key_resident_switch";
    private static final ResidentNotificationManager INSTANCE = new ResidentNotificationManager();

    public static ResidentNotificationManager getInstance() {
        return INSTANCE;
    }

    /** Turns the resident notification on the first time, unless the user has set the switch. */
    public void autoOpenResident() {
        // Writes only when the key was never stored, so a switch the user turned off stays off.
        if (!PreferenceStore.contains(KEY_RESIDENT_SWITCH)) {
            PreferenceStore.putBoolean(KEY_RESIDENT_SWITCH, true);
        }
    }

    public boolean getSettingsSwitchStatus() {
        // Off until autoOpenResident or the user writes the key.
        return PreferenceStore.getBoolean(KEY_RESIDENT_SWITCH, false);
    }

    /** The memory in use and the junk that the last junk scan (id 4) found. */
    public ResidentInfo readInfo() {
        ResidentInfo info = new ResidentInfo();
        info.memoryPercent = MemoryConfig.getInstance().getMemoryPercent();
        // Null when scan 4 was never started or its cache was cleared, which shows as no junk; a
        // running scan gives what it has found so far.
        IScanResult result = ScanManager.getScanResult(4);
        info.rubbishSize = result == null ? 0 : result.getSize();
        return info;
    }

    @Override
    public void readyToSyncIcon() {
    }

    @Override
    public void updateNotificationIcon(ResidentInfo bean) {
        // All four update callbacks redraw the full notification, since every shown figure comes
        // from the bean.
        showResidentView(bean);
    }

    @Override
    public void updateRubbishInfo(ResidentInfo bean) {
        showResidentView(bean);
    }

    @Override
    public void updateRedPoint(ResidentInfo bean) {
        showResidentView(bean);
    }

    @Override
    public void updateMemoryPercent(ResidentInfo bean) {
        showResidentView(bean);
    }

    @Override
    public void showResidentView(ResidentInfo bean) {
        Context context = AppContext.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8 on; creating one whose id already exists does not replace
        // it, so this may run on every redraw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.resident_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, AccelerateActivity.class)
                .putExtra("key_clean_type", AccelerateActivity.TYPE_NOTIFY_START)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every redraw reuse one PendingIntent with
        // fresh extras; the content tap and the action button share it.
        PendingIntent accelerate = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A size of zero or less shows the no-junk text; 1048576 bytes, for example, goes through
        // FileSizeFormatter into the junk text.
        String rubbish = bean.rubbishSize > 0 ? context.getString(R.string.resident_rubbish,
                FileSizeFormatter.format(bean.rubbishSize)) : context.getString(R.string.resident_no_rubbish);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.noticebar_temp)
                .setContentTitle(context.getString(R.string.resident_memory, bean.memoryPercent))
                .setContentText(rubbish)
                .setOngoing(true)
                .setContentIntent(accelerate)
                .addAction(R.drawable.noticebar_temp, context.getString(R.string.accelerate), accelerate)
                .build());
    }

    @Override
    public void hideResidentView() {
        ((NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
