package com.lorvono;

/** The app's stored switches and flags. */
public class CleanLogger {

    private static final String KEY_PHONE_STATE = "key_request_phone_state";
    private static final String KEY_ALBUM_RECYCLE_BIN = "key_album_recycle_bin";
    private static final String KEY_ASSOCIATION_START = "key_association_start";

    /** The phone-state permission is asked for until a request has been made. */
    public static boolean shouldRequestPhoneState() {
        return PreferenceStore.getBoolean(KEY_PHONE_STATE, true);
    }

    public static void setPhoneStateRequested(boolean shouldRequest) {
        PreferenceStore.putBoolean(KEY_PHONE_STATE, shouldRequest);
    }

    public static boolean isAlbumRecycleBinEnabled() {
        return PreferenceStore.getBoolean(KEY_ALBUM_RECYCLE_BIN, true);
    }

    public static void setAlbumRecycleBinEnabled(boolean enabled) {
        PreferenceStore.putBoolean(KEY_ALBUM_RECYCLE_BIN, enabled);
    }

    public static boolean isAssociationStartEnabled() {
        return PreferenceStore.getBoolean(KEY_ASSOCIATION_START, false);
    }

    public static void setAssociationStartEnabled(boolean enabled) {
        PreferenceStore.putBoolean(KEY_ASSOCIATION_START, enabled);
    }
}
