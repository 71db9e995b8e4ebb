/*
 * Stores a memory-use percent in PreferenceStore and can read the current percent from
 * ActivityManager.
 */
package com.lorvono;

import android.app.ActivityManager;
import android.content.Context;

/** The memory in use, in percent, as the resident notification last showed it. */
public class MemoryConfig {
    private static final String KEY_MEMORY_PERCENT = "key_memory_percent";
    private static final MemoryConfig INSTANCE = new MemoryConfig();

    public static MemoryConfig getInstance() {
        return INSTANCE;
    }

    /** The stored percent; before any is stored, the memory in use now. */
    public int getMemoryPercent() {
        // The default is read from the system on every call, even when a value is already stored.
        return PreferenceStore.getInt(KEY_MEMORY_PERCENT, readMemoryPercent());
    }

    public void setMemoryPercent(int percent) {
        PreferenceStore.putInt(KEY_MEMORY_PERCENT, percent);
    }

    public static int readMemoryPercent() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Gives the used share of total memory, rounded down: 8 GB total with 2 GB available gives
        // 75. A total of zero or less gives 0.
        return info.totalMem <= 0 ? 0 : (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
