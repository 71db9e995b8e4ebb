/*
 * Mixes two jobs. It has typed getters and setters over PreferenceStore keys, each with its own
 * default, and senders of StatisticSpec events built from an action, a type and a page or
 * position. It also times the home screen's creation in a static field, which markHomeCreateStart
 * must set before the other home steps log the time elapsed since. Nothing is cached, so each
 * getter reads the store again.
 */
package com.lorvono;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

/** The app's stored switches and flags. */
public class CleanLogger {

    private static final String KEY_PHONE_STATE = "key_request_phone_state";
    private static final String KEY_ALBUM_RECYCLE_BIN = "key_album_recycle_bin";
    private static final String KEY_ASSOCIATION_START = "key_association_start";

    /** The phone-state permission is asked for until a request has been made. */
    public static boolean shouldRequestPhoneState() {
        // Defaults to true, so a fresh install asks once.
        return PreferenceStore.getBoolean(KEY_PHONE_STATE, true);
    }

    public static void setPhoneStateRequested(boolean shouldRequest) {
        // Stores the argument itself, so passing false is what stops later requests.
        PreferenceStore.putBoolean(KEY_PHONE_STATE, shouldRequest);
    }

    public static boolean isAlbumRecycleBinEnabled() {
        // On by default until turned off.
        return PreferenceStore.getBoolean(KEY_ALBUM_RECYCLE_BIN, true);
    }

    public static void setAlbumRecycleBinEnabled(boolean enabled) {
        PreferenceStore.putBoolean(KEY_ALBUM_RECYCLE_BIN, enabled);
    }

    public static boolean isAssociationStartEnabled() {
        // Off by default, unlike the other switches here.
        return PreferenceStore.getBoolean(KEY_ASSOCIATION_START, false);
    }

    public static void setAssociationStartEnabled(boolean enabled) {
        PreferenceStore.putBoolean(KEY_ASSOCIATION_START, enabled);
    }

    private static final String KEY_DETAIN_THRESHOLD_MB = "key_detain_threshold_mb";

    /** Junk above this many MB makes the junk clean screen ask a leaving user to clean first. */
    public static int getDetainThresholdMb() {
        // Defaults to 100 MB when no value has been stored.
        return PreferenceStore.getInt(KEY_DETAIN_THRESHOLD_MB, 100);
    }

    private static final String KEY_CLEAN_FLAG = "key_clean_flag";

    public static void setCleanFlag(boolean flag) {
        PreferenceStore.putBoolean(KEY_CLEAN_FLAG, flag);
    }

    /**
     * WeChat and QQ starts share the action and page and differ only in the event type.
     */
    public static void logWechatCleanStart() {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("wechatClean").setPageName("cleaning").build());
    }

    public static void logQqCleanStart() {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("qqClean").setPageName("cleaning").build());
    }

    /**
     * Creating and showing the scanning page share the page name and differ only by action.
     */
    public static void logPageCreate() {
        logClean("create", "scanning");
    }

    public static void logPageShow() {
        logClean("show", "scanning");
    }

    public static void logCleanResultShow() {
        logClean("show", "cleanFinish");
    }

    public static void onNotifyCleanFinished() {
        logClean("show", "notifyCleanFinish");
    }

    /**
     * The general clean events: the type is fixed, while action and page name tell creation,
     * showing and the finish screens apart.
     */
    private static void logClean(String action, String page) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId(action).setType("clean").setPageName(page).build());
    }

    private static final String KEY_VIRUS_CLEAN_TIME = "key_virus_clean_time";

    /** When the virus scan last ended (ms), 0 before the first. */
    public static long getLastCleanTime() {
        // Returns 0 before the first scan, so a comparison with now sees a very long gap.
        return PreferenceStore.getLong(KEY_VIRUS_CLEAN_TIME, 0);
    }

    public static void setLastCleanTime(long time) {
        PreferenceStore.putLong(KEY_VIRUS_CLEAN_TIME, time);
    }

    /** The virus screen was opened. */
    public static void recordVisit() {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("virus").setPageName("scanning").build());
    }

    private static final String KEY_LAG_OPTIMIZED_TIME = "key_lag_optimized_time";
    private static final String KEY_LAG_APP_COUNT = "key_lag_app_count";

    /** Records that lag optimisation has just run; the optimise screen's cool-down counts from here. */
    public static void markLagOptimized() {
        // Uses wall-clock time, so changing the device clock moves the cool-down.
        PreferenceStore.putLong(KEY_LAG_OPTIMIZED_TIME, System.currentTimeMillis());
    }

    /** When lag optimisation last ran, 0 if never. */
    public static long getLagOptimizedTime() {
        return PreferenceStore.getLong(KEY_LAG_OPTIMIZED_TIME, 0L);
    }

    /** How many background apps the last lag optimisation stopped. */
    public static int getLagAppCount() {
        // Returns 0 until setLagAppCount is first called.
        return PreferenceStore.getInt(KEY_LAG_APP_COUNT, 0);
    }

    public static void setLagAppCount(int count) {
        PreferenceStore.putInt(KEY_LAG_APP_COUNT, count);
    }

    public static void recordPatchCleanEnter() {
        logPatchClean("create", "patchCleanDeatil");
    }

    public static void recordPatchCleanShow() {
        logPatchClean("show", "patchCleanDeatil");
    }

    public static void recordPatchCleanClick() {
        logPatchClean("click", "patchCleanDeatil");
    }

    /** junkInfo: what the clean removed. */
    public static void recordPatchCleanResult(String junkInfo) {
        // Unlike the other patch-clean events, this uses the string form of sendNewEvent to attach
        // junkInfo.
        StatisticSpec.sendNewEvent("clean", "patchClean", "cleanFinish", junkInfo);
    }

    /**
     * All patch-clean events share this type and page; only the action differs.
     */
    private static void logPatchClean(String action, String page) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId(action).setType("patchClean").setPageName(page).build());
    }

    /** Marks the start of a picture quick clean. */
    public static void logPicQuickClean() {
        logPic("click", "quickClean");
    }

    /**
     * Quick clean and delete both log a click and are told apart by the position.
     */
    public static void logPicDelete() {
        logPic("click", "delete");
    }

    /** A picture deleted from the viewer. */
    public static void onFileDeleted() {
        logPic("delete", "picDetail");
    }

    /**
     * Picture events carry a position rather than a page name.
     */
    private static void logPic(String action, String position) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId(action).setType("picClean").setPosition(position).build());
    }

    private static final String KEY_DEBUG = "key_debug_enabled", KEY_DEEP_CLEAN_FLAG = "key_deep_clean_flag",
            KEY_WIFI_MODULE = "key_wifi_module", KEY_LAST_WECHAT_SCAN = "key_last_wechat_scan_time",
            KEY_WECHAT_JUNK_LIMIT_MB = "key_wechat_junk_limit_mb", KEY_DESKTOP_WIDGET = "key_desktop_widget",
            KEY_NOTIFY_CLEAN_DISABLED = "key_notify_clean_disabled";
    /**
     * Start of the current home creation in wall-clock ms. It is kept only in memory and shared by
     * the logHome steps.
     */
    private static long homeCreateStart;

    /** Debug builds turn on the home screen's stay check. */
    public static boolean isDebugEnabled() {
        // False unless a value has been stored.
        return PreferenceStore.getBoolean(KEY_DEBUG, false);
    }

    /** Set when the clean tab's button is to open the deep clean. */
    public static boolean getDeepCleanFlag() {
        return PreferenceStore.getBoolean(KEY_DEEP_CLEAN_FLAG, false);
    }

    public static void setDeepCleanFlag(boolean flag) {
        PreferenceStore.putBoolean(KEY_DEEP_CLEAN_FLAG, flag);
    }

    public static boolean isWifiModuleEnabled() {
        // The Wi-Fi module is on unless stored otherwise.
        return PreferenceStore.getBoolean(KEY_WIFI_MODULE, true);
    }

    public static long getLastWechatScanTime() {
        // Returns 0 when no WeChat scan time has been stored.
        return PreferenceStore.getLong(KEY_LAST_WECHAT_SCAN, 0L);
    }

    /** WeChat junk above this many MB makes the home grid point at the WeChat clean. */
    public static int getWechatJunkLimitMb() {
        // Defaults to 100 MB.
        return PreferenceStore.getInt(KEY_WECHAT_JUNK_LIMIT_MB, 100);
    }

    public static boolean isDesktopWidgetEnabled() {
        return PreferenceStore.getBoolean(KEY_DESKTOP_WIDGET, true);
    }

    /** The user turned notification clean off in the settings. */
    public static boolean isNotifyCleanDisabled() {
        // False by default, so notification clean stays on until the user turns it off.
        return PreferenceStore.getBoolean(KEY_NOTIFY_CLEAN_DISABLED, false);
    }

    /** The home screen's creation steps, logged with the time since it began. */
    public static void markHomeCreateStart() {
        homeCreateStart = System.currentTimeMillis();
    }

    public static void markHomeLayoutSet() {
        logHome("layout set");
    }

    public static void markHomeLayoutReported() {
        logHome("layout reported");
    }

    public static void markHomeCreateEnd() {
        logHome("created");
    }

    private static void logHome(String step) {
        // If markHomeCreateStart has not run, homeCreateStart is 0 and the logged figure is the
        // whole wall-clock time in ms, not a duration.
        Logger.d("HomeTabActivity", step + " after " + (System.currentTimeMillis() - homeCreateStart) + " ms");
    }
}
