/*
 * Keeps the last Vibrator in a static field. vibrate first cancels any pattern still running, then
 * fetches the system vibrator and starts the new pattern; cancel stops it and clears the field.
 */
package com.lorvono;

import android.content.Context;
import android.os.Vibrator;

/** Runs one vibration pattern at a time. */
public class VibratorUtil {
    private static Vibrator vibrator;

    /** repeat is the index the pattern restarts at, -1 for once. */
    public static void vibrate(Context context, long[] pattern, int repeat) {
        cancel();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // On a device without a vibrator nothing runs, though the field stays set until cancel is
        // called.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, repeat);
        }
    }

    public static void cancel() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
