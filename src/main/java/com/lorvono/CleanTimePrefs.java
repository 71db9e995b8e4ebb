/*
 * Stores two cleaning timestamps and the RAM-clean interval in PreferenceStore under fixed keys.
 * Each getter falls back to a default when nothing has been stored yet.
 */
package com.lorvono;

public class CleanTimePrefs {

    /**
     * 上次清理RAM的时间
     */
    private final static String KEY_LAST_CLEAN_RAM_TIME = "key_last_clean_ram_time";

    /**
     * 清理RAM的间隔时间
     */
    private final static String KEY_CLEAN_RAM_INTERVAL_MINUTE = "key_clean_ram_interval_minute";

    private final static String KEY_LAST_PATCH_CLEAN_TIME = "key_last_patch_clean_time";


    public static long getCleanRamIntervalMinutes() {
        // The default of 600 minutes is 10 hours.
        return PreferenceStore.getLong(KEY_CLEAN_RAM_INTERVAL_MINUTE, 10L * 60L);// 默认10个小时清一次
    }

    public static long getLastCleanRamTime() {
        // A value of 0 means no RAM clean has been recorded yet.
        return PreferenceStore.getLong(KEY_LAST_CLEAN_RAM_TIME, 0L);
    }

    public static long getLastPatchCleanTime() {
        return PreferenceStore.getLong(KEY_LAST_PATCH_CLEAN_TIME, 0L);
    }

    public static void setCleanRamIntervalMinutes(long minute) {
        // Negative intervals are clamped, so -5 is stored as 0.
        PreferenceStore.putLong(KEY_CLEAN_RAM_INTERVAL_MINUTE, minute < 0 ? 0 : minute);
    }

    public static void setLastPatchCleanTimeNow() {
        // Saves the current time in epoch milliseconds, the same unit that getLastPatchCleanTime
        // returns.
        PreferenceStore.putLong(KEY_LAST_PATCH_CLEAN_TIME, System.currentTimeMillis());
    }

    public static void setLastCleanRamTime(long time) {
        PreferenceStore.putLong(KEY_LAST_CLEAN_RAM_TIME, time);
    }
}
