/*
 * start() sends an Intent that carries the action and an "extra" string. onStartCommand copies the
 * entries of CleanCacheStore's cached result, and a new thread calls delete on each one before
 * stopping the service for that start.
 */
package com.melrevik.libclean;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lorvono.CleanCacheStore;
import com.lorvono.CleanResultEvent;
import com.lorvono.Logger;
import com.melrevik.libclean.mode.JunkChild;

import java.util.ArrayList;

/** Does a clean's work off the screen: deletes the entries of the last clean result (CleanCacheStore), then stops. */
public class BackgroundDoSomethingService extends Service {

    public static void start(Context context, String action, String extra) {
        context.startService(new Intent(context, BackgroundDoSomethingService.class).setAction(action).putExtra("extra", extra));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CleanResultEvent result = CleanCacheStore.getInstance(this).getCleanResult();
        // With no cached result the list is empty, and the thread only stops the service; the copy
        // keeps the loop off the result's own list.
        ArrayList<JunkChild> junks = result == null ? new ArrayList<>() : new ArrayList<>(result.junks);
        new Thread(() -> {
            for (JunkChild junk : junks) {
                try {
                    // The boolean from delete is not used; a RuntimeException from one entry is
                    // logged and the loop goes on with the next.
                    junk.delete();
                } catch (RuntimeException e) {
                    Logger.error("clean " + junk.name, e);
                }
            }
            // stopSelf(startId) ends the service only when startId is the latest start, so a
            // thread from an older start does not stop a service that a newer start is using.
            stopSelf(startId);
        }).start();
        // If the process is killed, the system does not restart the service, and deletions that
        // were not done are not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
