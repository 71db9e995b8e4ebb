/*
 * Runs a periodic heartbeat and keeps a stored alive counter. startHeartbeat schedules a task that
 * fires every ten minutes through ThreadUtils.postDelayed, posts a KeepAliveEvent on the default
 * EventBus, adds 10 to the counter in PreferenceStore and then reschedules itself; each call to
 * startHeartbeat starts its own chain. checkAndResetKeepAlive clears that counter when its
 * previous call is more than one interval old. startCoreService starts CoreService through
 * ServiceStarter unless it is already running or starting is blocked.
 */
package com.lorvono;

import android.content.Context;
import android.content.Intent;

import com.zenretec.os.CoreService;

import org.greenrobot.eventbus.EventBus;

public class KeepAliveHelper {

    private static final String KEY_KEEPALIVE_TIME = "key_keeplive_time";
    private static final String KEY_LAST_SEND_TIME = "key_last_send_time";
    /**
     * 600000 ms: the delay before each heartbeat and the age limit used for resets.
     */
    private static final long INTERVAL_MILLIS = 10 * 60 * 1000L;

    static void postTask(Runnable task)
    {
        postDelayed(task);
    }

    public static void checkAndResetKeepAlive()
    {
        try
        {
            // Reset the accumulated alive time when the last send is
            // older than one interval.
            long lastMsgSendTime = PreferenceStore.getLong(KEY_LAST_SEND_TIME, 0L);

            // A stored 0 means there was no earlier call, so nothing is cleared; a gap of 11
            // minutes (660000 ms) is over the limit and clears the counter.
            if (lastMsgSendTime > 0)
            {
                if ((System.currentTimeMillis() - lastMsgSendTime) > INTERVAL_MILLIS)
                {
                    PreferenceStore.remove(KEY_KEEPALIVE_TIME);
                }
            }

            PreferenceStore.putLong(KEY_LAST_SEND_TIME, System.currentTimeMillis());
        }
        catch (Throwable e)
        {
        }
    }

    private static void postDelayed(Runnable task) {
        if (task == null) {
            return;
        }
        ThreadUtils.postDelayed(task, INTERVAL_MILLIS);
    }

    public static void startHeartbeat()
    {
        Runnable aliveAction = new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    EventBus.getDefault().post(new KeepAliveEvent());
                    // Alive time is counted in 10 minute increments.
                    PreferenceStore.putLong(KEY_KEEPALIVE_TIME,
                            PreferenceStore.getLong(KEY_KEEPALIVE_TIME, 0L) +10 );
                    // The reschedule is inside the try, so an exception thrown earlier in run ends
                    // the chain.
                    KeepAliveHelper.postTask(this);
                }
                catch (Throwable e)
                {
                }
            }
        };
        postDelayed(aliveAction);
    }

    public static void startCoreService(Context context)
    {
        if (context == null || CoreService.isRunning || ServiceStarter.isStartBlocked())
        {
            return;
        }
        ServiceStarter.startService(context, new Intent(context, CoreService.class));
    }
}
