/*
 * Runs the home screen's delayed tasks on the main thread. Messages name a task by code, and each
 * one checks that the activity still exists and is not destroyed before acting. release must be
 * called when the screen goes away, so queued work does not run late.
 */
package com.zenretec.ui.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvono.FileQueryPermissionEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * The home screen's delayed work: 5 the launch handling once the window has focus, 24 the Android 11 file-access
 * dialog, 25 the end of the widget tip. The other codes the screen sends have no work here.
 */
public class HomeHandler extends Handler {
    /**
     * A weak reference, so pending messages do not keep a finished activity in memory.
     */
    private WeakReference<HomeTabActivity> ref;

    public HomeHandler(HomeTabActivity activity) {
        // Bound to the main looper, so every task runs on the UI thread whichever thread sent it.
        super(Looper.getMainLooper());
        ref = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        HomeTabActivity activity = ref.get();
        // Late messages that arrive after the activity is collected or marked destroyed are
        // dropped.
        if (activity == null || activity.destroyed) {
            return;
        }
        switch (msg.what) {
            case 5:
                activity.handleLaunchIntent();
                break;
            case 24:
                // Only an event is posted; whoever subscribes to it shows the dialog.
                EventBus.getDefault().post(new FileQueryPermissionEvent());
                break;
            case 25:
                activity.hideWidget();
                break;
            default:
                break;
        }
    }

    public void release() {
        // A null token removes every pending message and posted Runnable at once.
        removeCallbacksAndMessages(null);
        // Clearing the reference makes any message that slips through a no-op.
        ref.clear();
    }
}
