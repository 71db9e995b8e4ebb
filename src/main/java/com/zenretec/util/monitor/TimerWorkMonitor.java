/*
 * Polls on the main thread: start sets a deadline of now plus duration and posts the first tick
 * after interval ms. Each tick that finds no storage grant reposts itself until the deadline
 * passes, and a tick that finds the grant posts nothing more. stop removes any pending tick, so a
 * watch can be cut short at any time.
 */
package com.zenretec.util.monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorvono.ActivityHolder;
import com.lorvono.PermissionUtils;

/**
 * Watches, every interval ms for at most duration ms, for the storage grant that the user gives on a settings page;
 * once it is given the watch ends and, with backToPage, the holder's page is brought back to the front.
 */
public class TimerWorkMonitor {
    private final ActivityHolder holder;
    private final long duration;
    private final int interval;
    private final boolean backToPage;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long end;
    /**
     * One Runnable kept in a field, so that stop's removeCallbacks matches exactly what
     * postDelayed queued.
     */
    private final Runnable tick = this::tick;

    public TimerWorkMonitor(ActivityHolder holder, long duration, int interval, boolean backToPage) {
        this.holder = holder;
        this.duration = duration;
        this.interval = interval;
        this.backToPage = backToPage;
    }

    public void start() {
        end = System.currentTimeMillis() + duration;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void tick() {
        if (PermissionUtils.hasStoragePermission()) {
            Activity activity = holder.get();
            if (backToPage && activity != null && !activity.isFinishing()) {
                // REORDER_TO_FRONT brings an instance of this activity class already in the task
                // forward instead of stacking a new one.
                activity.startActivity(new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        } else if (System.currentTimeMillis() < end) {
            handler.postDelayed(tick, interval);
        }
    }
}
