/*
 * Android binds this listener. onCreate and onListenerConnected store it in the static instance,
 * which the static refreshNotifications, clean and stop use and which onDestroy clears. Posted
 * notifications enter NotifyCleanManager only while the feature is enabled and only when they are
 * clearable and from another app; removals always leave it. The static methods check instance
 * first, so calls made while nothing is bound change nothing on the status bar.
 */
package com.zenretec.ui.notifyclean;

import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lorvono.NotifyCleanManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification listener of notification clean: while the feature is on, it keeps the clearable
 * notifications of other apps in NotifyCleanManager, and clears them from the status bar on request.
 */
public class NotificationCleanService extends NotificationListenerService {
    /** Set when a clean left notifications that the status bar kept. */
    public static boolean cleanIncomplete;
    private static NotificationCleanService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        instance = this;
        // On each connection the manager's list is rebuilt from what is already showing, since
        // notifications posted while unbound were never seen.
        refreshNotifications();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (NotifyCleanManager.isNotifyCleanEnabled() && isCleanable(sbn)) {
            NotifyCleanManager.getInstance().add(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removal happens whatever the feature state, so a notification dismissed elsewhere also
        // leaves the list.
        NotifyCleanManager.getInstance().remove(sbn.getKey());
    }

    private boolean isCleanable(StatusBarNotification sbn) {
        // Only notifications the user could swipe away, and never this app's own.
        return sbn.isClearable() && !getPackageName().equals(sbn.getPackageName());
    }

    /** Reads the status bar's notifications afresh into NotifyCleanManager. */
    public static void refreshNotifications() {
        NotificationCleanService service = instance;
        if (service == null) {
            return;
        }
        List<StatusBarNotification> list = new ArrayList<>();
        StatusBarNotification[] active = service.getActiveNotifications();
        // getActiveNotifications may return null, which is read as none and leaves an empty list.
        for (StatusBarNotification sbn : active == null ? new StatusBarNotification[0] : active) {
            if (service.isCleanable(sbn)) {
                list.add(sbn);
            }
        }
        // Replaces the whole list rather than adding to it, so stale entries disappear.
        NotifyCleanManager.getInstance().setNotifications(list);
    }

    /** Clears the notifications from the status bar and the list; the number cleared. */
    public static int clean(List<StatusBarNotification> notifications) {
        NotificationCleanService service = instance;
        int cleaned = 0;
        // Each given notification is counted, even when no listener is bound and nothing is
        // cancelled on the status bar.
        for (StatusBarNotification sbn : notifications) {
            if (service != null) {
                service.cancelNotification(sbn.getKey());
            }
            NotifyCleanManager.getInstance().remove(sbn.getKey());
            cleaned++;
        }
        cleanIncomplete = false;
        // After cancelling, any given key still active means the status bar kept it; e.g. three
        // cleared with one still showing sets cleanIncomplete to true while the return value stays
        // 3.
        if (service != null) {
            StatusBarNotification[] active = service.getActiveNotifications();
            for (StatusBarNotification left : active == null ? new StatusBarNotification[0] : active) {
                for (StatusBarNotification sbn : notifications) {
                    cleanIncomplete |= left.getKey().equals(sbn.getKey());
                }
            }
        }
        return cleaned;
    }

    /** Lets go of the notifications: the system unbinds the listener until it is turned on again. */
    public static void stop(Context context) {
        NotificationCleanService service = instance;
        // requestUnbind exists from API 24 (N) on; on older versions only the list is emptied.
        if (service != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            service.requestUnbind();
        }
        NotifyCleanManager.getInstance().setNotifications(new ArrayList<>());
    }
}
