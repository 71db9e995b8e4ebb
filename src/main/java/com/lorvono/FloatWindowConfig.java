package com.lorvono;

/** The floating window's stored switches. */
public class FloatWindowConfig {

    private static final String KEY_SHOW_POSITION = "float_window_show_position";
    private static final String KEY_AUTO_CLEAN = "float_window_auto_clean";

    public static boolean isShowPosition() {
        return PreferenceStore.getBoolean(KEY_SHOW_POSITION, true);
    }

    public static void setShowPosition(boolean show) {
        PreferenceStore.putBoolean(KEY_SHOW_POSITION, show);
    }

    public static boolean isAutoCleanEnabled() {
        return PreferenceStore.getBoolean(KEY_AUTO_CLEAN, false);
    }

    /** The source names the screen that changed it, for the log. */
    public static void setAutoCleanEnabled(boolean enabled, String source) {
        PreferenceStore.putBoolean(KEY_AUTO_CLEAN, enabled);
        Logger.log("FloatWindowConfig", "auto clean " + enabled + " from " + source);
    }

    private static final String KEY_UNLOCK_CLEAN = "float_window_unlock_clean";

    /** Cleaning after each unlock is on. */
    public static boolean isUnlockCleanOn() {
        return PreferenceStore.getBoolean(KEY_UNLOCK_CLEAN, false);
    }
}
