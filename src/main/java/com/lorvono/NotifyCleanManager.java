/*
 * Keeps the notification clean switch in PreferenceStore, and a process-wide list of caught
 * notifications in one shared instance. The list methods are synchronized on that instance, and
 * readers get a copy, so a listener that adds or removes entries does not change a list that a
 * screen is walking. Changing the switch posts NotifyCleanStateEvent on the default EventBus, but
 * only when the stored value really changes.
 */
package com.lorvono;

import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.zenretec.library.util.statistic.StatisticSpec;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification clean: its switch, and the notifications of other apps that the listener
 * (NotificationCleanService) caught and the user has not cleaned yet.
 */
public class NotifyCleanManager {
    private static final String KEY_NOTIFY_CLEAN_OPEN = "key_notify_clean_open";
    private static final NotifyCleanManager INSTANCE = new NotifyCleanManager();

    private final List<StatusBarNotification> notifications = new ArrayList<>();

    public static NotifyCleanManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNotifyCleanEnabled() {
        return PreferenceStore.getBoolean(KEY_NOTIFY_CLEAN_OPEN, false);
    }

    /** Turns notification clean on or off; a change is told to the screens. */
    public void updateState(Context context, boolean open) {
        // Comparing with the stored value first means that a repeated call neither writes nor
        // posts an event.
        if (open != isNotifyCleanEnabled()) {
            PreferenceStore.putBoolean(KEY_NOTIFY_CLEAN_OPEN, open);
            EventBus.getDefault().post(new NotifyCleanStateEvent(open));
        }
    }

    public void onSolveClicked() {
        StatisticSpec.sendNewEvent("click", "notifyClean", "cleanFinish", "solve");
    }

    /** A copy of the caught notifications, newest last. */
    public synchronized List<StatusBarNotification> getNotifications() {
        return new ArrayList<>(notifications);
    }

    /** Keeps a notification, in place of an earlier one with the same key. */
    public synchronized void add(StatusBarNotification notification) {
        // Removing by key first keeps at most one entry per key, and an update moves that entry to
        // the end instead of leaving it in its old position.
        remove(notification.getKey());
        notifications.add(notification);
    }

    public synchronized void remove(String key) {
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked.
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (notifications.get(i).getKey().equals(key)) {
                notifications.remove(i);
            }
        }
    }

    public synchronized void setNotifications(List<StatusBarNotification> list) {
        notifications.clear();
        notifications.addAll(list);
    }
}
