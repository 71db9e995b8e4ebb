/*
 * Decides whether a home-screen retention dialog should appear and shows one for one of five
 * features in a fixed rotation. It persists the master switch, the daily show limit, the day's
 * show time and count as "millis,count", and the next feature to offer, all in PreferenceStore.
 * Static public flags hold process-wide state: dialogShowing blocks a second dialog, and the
 * per-feature detained flags make a feature be skipped. Callers check shouldShowHomeDetain, then
 * call tryShowDetainDialog. That method picks a showable feature from the stored position, builds
 * and shows its dialog, counts the show and stores the fixed successor for next time.
 */
package com.lorvono;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.targetsdk.PermissionHelper;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.home.detaindialog.HomeDetainTipDialog;

import java.util.List;

public class HomeDetainManager {
    /**
     * Home停留功能的总开关
     */
    private static final String KEY_HOMEDETAIN_SWITCH = "key_homedetain_switch";
    /**
     * 当前即将显示的功能
     */
    private static final String KEY_NEXT_SHOW_POSITION = "key_next_show_position";


    /**
     * Home弹框的展示次数限制, 0:无限制
     */
    private static final String KEY_DIALOG_SHOW_TIMES_LIMIT = "key_dialog_show_times_limit";
    /**
     * Home弹框的展示时间和展示次数
     */
    private static final String KEY_HOME_DETAIN_SHOW_TIME = "key_home_detain_show_time";

    /**
     * These values are persisted under KEY_NEXT_SHOW_POSITION and sent as the statistic position.
     * A stored value that matches no FEATURE_ORDER entry makes pickNextFeature take the first
     * feature that can show.
     */
    private static final String HOME_DETAIN_CLEAN = "clean";
    private static final String HOME_DETAIN_BOOST = "boost";
    private static final String HOME_DETAIN_VIRUS = "virus";
    private static final String HOME_DETAIN_POWER_CLEAN = "powerClean";
    private static final String HOME_DETAIN_COOL_CLEAN = "coolClean";

    /**
     * 弹框是否正在显示
     */
    public static boolean dialogShowing = false;

    /*-----------------各功能的停留标识，为true时不再展示该功能------------------*/
    public static boolean cleanDetained = false;
    public static boolean boostDetained = false;
    public static boolean virusDetained = false;
    public static boolean powerCleanDetained = false;
    public static boolean coolCleanDetained = false;

    // 功能展示顺序
    private static final String[] FEATURE_ORDER = {
        HOME_DETAIN_CLEAN,    // 清理
        HOME_DETAIN_BOOST,    // 加速
        HOME_DETAIN_VIRUS,    // 杀毒
        HOME_DETAIN_POWER_CLEAN, // 清电
        HOME_DETAIN_COOL_CLEAN     // 降温
    };

    /**
     * 检查指定功能是否可以显示
     */
    private static boolean canShowFeature(String feature) {
        // Null, empty and unknown names all count as not showable, so pickNextFeature passes over
        // them.
        if (TextUtils.isEmpty(feature)) {
            return false;
        }
        switch (feature) {
            case HOME_DETAIN_CLEAN:
                return !cleanDetained;
            case HOME_DETAIN_BOOST:
                return !boostDetained;
            case HOME_DETAIN_VIRUS:
                return !virusDetained;
            case HOME_DETAIN_POWER_CLEAN:
                return !powerCleanDetained;
            case HOME_DETAIN_COOL_CLEAN:
                return !coolCleanDetained;
            default:
                return false;
        }
    }

    /**
     * 从存储的功能位置开始，按顺序找到下一个可以显示的功能
     */
    private static String pickNextFeature() {
        // 获取上次存储的下一个应该显示的功能位置
        String lastPosition = PreferenceStore.getString(KEY_NEXT_SHOW_POSITION, HOME_DETAIN_CLEAN);

        // The search moves forward from the stored entry, then wraps to the start. For example, if
        // "virus" is stored and virusDetained is true, it returns powerClean. If the stored value
        // is not in FEATURE_ORDER, the first feature that can show is taken; if none can, clean.
        boolean found = false;
        // 从上次位置开始向后查找
        for (String feature : FEATURE_ORDER) {
            // Once the stored entry has been passed, only the features after it are tried here;
            // the ones before it are left to the wrap-around loop below.
            if (found) {
                // 已经找到起始位置，继续查找下一个可用的功能
                if (canShowFeature(feature)) {
                    return feature;
                }
            } else if (TextUtils.equals(lastPosition, feature)) {
                // 找到起始位置，检查它是否可用
                found = true;
                if (canShowFeature(feature)) {
                    return feature;
                }
                // 如果当前位置也不可用，继续查找下一个
            }
        }
        // 从头循环查找
        for (String feature : FEATURE_ORDER) {
            if (canShowFeature(feature)) {
                return feature;
            }
        }

        // 如果都没有找到，返回清理（默认）
        return HOME_DETAIN_CLEAN;
    }

    /**
     * 检查是否需要展示首页停留弹框
     */
    public static boolean shouldShowHomeDetain() {
        // All three conditions must hold. For example, with the switch at 1 and the limit at 1,
        // one dialog counted today is enough to return false.
        return isDetainSwitchOn() && !isDetainTimesExceeded() && !dialogShowing;
    }

    /**
     * 获取下一个功能
     */
    private static String nextFeature(String currentFeature) {
        // The successor is fixed by position and ignores the detained flags. The stored position
        // may therefore name a detained feature, which pickNextFeature then skips; coolClean wraps
        // back to clean.
        if (TextUtils.isEmpty(currentFeature)) {
            return HOME_DETAIN_CLEAN;
        }

        // 严格按照指定顺序：清理 -> 加速 -> 杀毒 -> 清电 -> 降温 -> 循环回 -> 清理
        if (currentFeature.equals(HOME_DETAIN_CLEAN)) {
            return HOME_DETAIN_BOOST;
        } else if (currentFeature.equals(HOME_DETAIN_BOOST)) {
            return HOME_DETAIN_VIRUS;
        } else if (currentFeature.equals(HOME_DETAIN_VIRUS)) {
            return HOME_DETAIN_POWER_CLEAN;
        } else if (currentFeature.equals(HOME_DETAIN_POWER_CLEAN)) {
            return HOME_DETAIN_COOL_CLEAN;
        } else if (currentFeature.equals(HOME_DETAIN_COOL_CLEAN)) {
            return HOME_DETAIN_CLEAN;
        }

        // 默认返回清理（在正常流程中不应到达）
        return HOME_DETAIN_CLEAN;
    }

    public static boolean isDetainSwitchOn() {
        // Any stored value other than 1, such as 0, turns the feature off.
        return PreferenceStore.getInt(KEY_HOMEDETAIN_SWITCH, 1) == 1;
    }

    public static boolean isDetainTimesExceeded() {
        try {
            // The stored pair is split into a timestamp and a count. A value that does not split
            // into exactly two parts, or fails to parse, falls to the final false, so a corrupt
            // record never blocks the dialog.
            String detainTime = PreferenceStore.getString(KEY_HOME_DETAIN_SHOW_TIME, "0,0");
            if (!TextUtils.isEmpty(detainTime)) {
                String[] times = detainTime.split(",");
                if (times != null && times.length == 2) {
                    long showTime = Long.parseLong(times[0]);

                    // 检查是否是同一天
                    if (DateFormatUtils.isToday(showTime)) {
                        int showCount = Integer.parseInt(times[1]);
                        int limit = PreferenceStore.getInt(KEY_DIALOG_SHOW_TIMES_LIMIT, 1);
                        // 0表示无限制，大于0表示有限制
                        if (limit != 0) {
                            return showCount >=
                                limit; // 展示次数大于等于限制次数，不再显示
                        }
                    } else {
                        // 不是同一天，不受限制
                        return false;
                    }
                }
            }
        } catch (Throwable t) {
            // 异常情况下不影响流程
        }
        return false;
    }

    /**
     * The four other dismiss methods repeat this body: close the dialog, finish the activity only
     * when asked, clear dialogShowing. The view argument is not used.
     */
    private static void dismissCleanDialog(final HomeDetainTipDialog[] dialog,
                                           final boolean finishActivity,
                                           final FragmentActivity activity,
                                           final View view) {
        dialog[0].dismiss();
        if (finishActivity && activity != null) {
            activity.finish();
        }
        dialogShowing = false;
    }

    private static void onCleanClick(final HomeDetainTipDialog[] dialog,
                                      final FragmentActivity activity, final View view) {
        dialog[0].dismiss();
        // dialogShowing is not cleared here; requestCleanPermission, which this callback calls,
        // clears it.
        ARouterUtils.checkVipSimple(activity, "Detain", (b) -> {
                    requestCleanPermission(activity, b);
                });
    }

    private static void requestCleanPermission(final FragmentActivity activity, Boolean b){
        // Only a true result leads to the permission request, while null or false skip it.
        // dialogShowing is cleared on every path below.
        if (b == Boolean.TRUE) {
            PermissionHelper.requestStorageAndAllPermissions(activity, new PermissionCallback() {
                @Override
                public void onDenied(List<String> permissions,
                                     List<String> neverAskApps) {

                }

                // The cleaning screen is opened only once permissions are granted; denial does
                // nothing.
                @Override
                public void onGranted(List<String> permissions) {
                    // 权限已授予，打开清理页面
                    Intent intent = new Intent(activity, SilverActivity.class);
                    intent.putExtra(SilverActivity.SHOW_START_CLEAN_KEY, true);
                    activity.startActivity(intent);
                }
            });
        }
        dialogShowing = false;
    }

    private static void dismissBoostDialog(final HomeDetainTipDialog[] dialog,
                                            final boolean finishActivity,
                                            final FragmentActivity activity,
                                            final View view) {
        dialog[0].dismiss();
        if (finishActivity && activity != null) {
            activity.finish();
        }
        dialogShowing = false;
    }

    private static void onBoostAction(final HomeDetainTipDialog[] dialog,
                                       final FragmentActivity activity, final View view) {
        dialog[0].dismiss();
        // 调用加速方法
        FeatureRouter.getInstance()
                .routeTo(activity, 16);
        dialogShowing = false;
    }

    private static void dismissVirusDialog(final HomeDetainTipDialog[] dialog,
                                            final boolean finishActivity,
                                            final FragmentActivity activity,
                                            final View view) {
        dialog[0].dismiss();
        if (finishActivity && activity != null) {
            activity.finish();
        }
        dialogShowing = false;
    }

    private static void onVirusAction(final HomeDetainTipDialog[] dialog,
                                       final FragmentActivity activity, final View view) {
        dialog[0].dismiss();
        // 调用杀毒方法
        FeatureRouter.getInstance()
                .routeTo(activity, 10);
        dialogShowing = false;
    }

    private static void dismissPowerCleanDialog(final HomeDetainTipDialog[] dialog,
                                                 final boolean finishActivity,
                                                 final FragmentActivity activity,
                                                 final View view) {
        dialog[0].dismiss();
        if (finishActivity && activity != null) {
            activity.finish();
        }
        dialogShowing = false;
    }

    private static void onPowerCleanAction(final HomeDetainTipDialog[] dialog,
                                            final FragmentActivity activity, final View view) {
        dialog[0].dismiss();
        // 调用清电方法
        FeatureRouter.getInstance()
                .routeTo(activity, 8);
        dialogShowing = false;
    }

    private static void dismissCoolCleanDialog(final HomeDetainTipDialog[] dialog,
                                                final boolean finishActivity,
                                                final FragmentActivity activity,
                                                final View view) {
        dialog[0].dismiss();
        if (finishActivity && activity != null) {
            activity.finish();
        }
        dialogShowing = false;
    }

    private static void onCoolCleanAction(final HomeDetainTipDialog[] dialog,
                                           final FragmentActivity activity, final View view) {
        dialog[0].dismiss();
        // 调用降温方法
        FeatureRouter.getInstance()
                .routeTo(activity, 7);
        dialogShowing = false;
    }

    /*-----------------总开关设置------------------*/

    public static void saveDetainSwitch(int state) {
        // A state of -3 is ignored and the stored switch stays as it was; any other value is
        // written as is.
        if (state == -3) {
            return;
        }
        PreferenceStore.putInt(KEY_HOMEDETAIN_SWITCH, state);
    }

    public static void saveDialogShowTimesLimit(int limit) {
        // Negative limits are stored as 0, which isDetainTimesExceeded treats as no limit; for
        // example, -1 becomes 0.
        PreferenceStore.putInt(KEY_DIALOG_SHOW_TIMES_LIMIT, limit < 0 ? 0 : limit);
    }

    // 记录停留弹框的展示
    public static void recordDetainShown() {
        try {
            // When the stored time is today, the count goes up by one. Otherwise, or on any parse
            // failure, the record restarts as the current time with count 1.
            String detainTime = PreferenceStore.getString(KEY_HOME_DETAIN_SHOW_TIME, "0,0");

            if (!TextUtils.isEmpty(detainTime)) {
                String[] times = detainTime.split(",");
                if (times != null && times.length == 2) {
                    long lastShowTime = Long.parseLong(times[0]);

                    // 检查是否是同一天
                    if (DateFormatUtils.isToday(lastShowTime)) {
                        // 同一天，增加计数
                        int newCount = Integer.parseInt(times[1]) + 1;
                        // The original timestamp is kept rather than the current one. For example,
                        // "T,1" with T today becomes "T,2".
                        String newValue = lastShowTime + "," + newCount;
                        PreferenceStore.putString(KEY_HOME_DETAIN_SHOW_TIME, newValue);
                        return;
                    }
                }
            }
        } catch (Throwable t) {
            // 解析失败时重新记录
        }

        // 不是同一天或者解析失败，记录新的时间和计数
        String newValue = System.currentTimeMillis() + ",1";
        PreferenceStore.putString(KEY_HOME_DETAIN_SHOW_TIME, newValue);
    }

    /**
     * 根据功能类型显示对应的弹框
     *
     * @param feature         功能类型（HOME_DETAIN_CLEAN, HOME_DETAIN_BOOST, HOME_DETAIN_VIRUS, HOME_DETAIN_POWER_CLEAN, HOME_DETAIN_COOL_CLEAN）
     * @param finishOnDismiss true=关闭时 finish Activity, false=不 finish
     */
    private static void showDetainDialog(final FragmentActivity activity, final String feature, final boolean finishOnDismiss) {
        // A destroyed activity gets no dialog, and dialogShowing is left unchanged.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        // A one-element array lets the click lambdas reach the dialog that is assigned after they
        // are written.
        final HomeDetainTipDialog[] dialog = new HomeDetainTipDialog[1];

        if (HOME_DETAIN_CLEAN.equals(feature)) {
            // 从扫描管理器获取垃圾大小
            IScanResult result = ScanManager.getScanResult(4);
            long junkSum = 0;
            if (result instanceof JunkScanResult) {
                junkSum = ((JunkScanResult) result).getSize();
            }
            // A zero size, including a missing result or one that is not a JunkScanResult, shows
            // the text "大量" instead of a formatted size.
            String junkSizeStr = junkSum == 0 ? "大量" : FileSizeFormatter.format(junkSum);
            dialog[0] = new HomeDetainTipDialog(activity)
                    .setTitle(activity.getString(R.string.rubbish_clean_title), R.drawable.ic_ljql3_new)
                    .setContent(AppContext.getContext().getString(R.string.home_dialog_clean_tip, junkSizeStr))
                    .setButtonText(AppContext.getContext().getString(R.string.goto_clean))
                    .setImage(R.drawable.popup_img_clean)
                    .setType(HOME_DETAIN_CLEAN);
            dialog[0].setOnClickListeners(it -> {
                        dismissCleanDialog(dialog, finishOnDismiss, activity, it);
                    }, v -> onCleanClick(dialog, activity, v));
        } else if (HOME_DETAIN_BOOST.equals(feature)) {
            // 生成随机加速百分比，范围20-44%
            String accelerationStr = (int) (20 + Math.random() * 25) + "%";

            dialog[0] = new HomeDetainTipDialog(activity)
                    .setTitle(AppContext.getContext().getString(R.string.memory_speed_up), R.drawable.ic_sjjs14)
                    .setButtonText(AppContext.getContext().getString(R.string.goto_speedup))
                    .setContent(AppContext.getContext().getString(R.string.home_dialog_speedup_tip, accelerationStr))
                    .setImage(R.drawable.popup_img_speed)
                    .setType(HOME_DETAIN_BOOST);
            dialog[0].setOnClickListeners(it -> {
                        dismissBoostDialog(dialog, finishOnDismiss, activity, it);
                    }, v -> onBoostAction(dialog, activity, v));
        } else if (HOME_DETAIN_VIRUS.equals(feature)) {
            // 杀毒弹框不需要动态数据
            dialog[0] = new HomeDetainTipDialog(activity)
                    .setTitle(AppContext.getContext().getString(R.string.virus_clean), R.drawable.ic_bdcs)
                    .setButtonText(AppContext.getContext().getString(R.string.goto_virus))
                    .setContent(AppContext.getContext().getString(R.string.home_dialog_virus_tip))
                    .setImage(R.drawable.popup_img_virus)
                    .setType(HOME_DETAIN_VIRUS);
            dialog[0].setOnClickListeners(it -> {
                        dismissVirusDialog(dialog, finishOnDismiss, activity, it);
                    }, v -> onVirusAction(dialog, activity, v));
        } else if (HOME_DETAIN_POWER_CLEAN.equals(feature)) {
            // 生成随机清电分钟数，范围30-58分钟
            String batteryMinutesStr = (int) (30 + Math.random() * 29) + "分钟";

            dialog[0] = new HomeDetainTipDialog(activity)
                    .setTitle(AppContext.getContext().getString(R.string.resident_notification_super_power), R.drawable.ic_azbql)
                    .setButtonText(AppContext.getContext().getString(R.string.goto_power_clean))
                    .setContent(AppContext.getContext().getString(R.string.home_dialog_power_tip, batteryMinutesStr))
                    .setImage(R.drawable.popup_img_battery)
                    .setType(HOME_DETAIN_POWER_CLEAN);
            dialog[0].setOnClickListeners(it -> {
                        dismissPowerCleanDialog(dialog, finishOnDismiss, activity, it);
                    }, v -> onPowerCleanAction(dialog, activity, v));
        } else if (HOME_DETAIN_COOL_CLEAN.equals(feature)) {
            // 降温弹框不需要动态数据
            dialog[0] = new HomeDetainTipDialog(activity)
                    .setTitle(AppContext.getContext().getString(R.string.resident_notification_cpu_cool), R.drawable.ic_sjjw3)
                    .setButtonText(AppContext.getContext().getString(R.string.goto_cpu_clean))
                    .setContent(AppContext.getContext().getString(R.string.home_dialog_cpu_tip))
                    .setImage(R.drawable.popup_img_cpu)
                    .setType(HOME_DETAIN_COOL_CLEAN);
            dialog[0].setOnClickListeners(it -> {
                        dismissCoolCleanDialog(dialog, finishOnDismiss, activity, it);
                    }, v -> onCoolCleanAction(dialog, activity, v));
        }

        // A feature string that matches none of the branches leaves no dialog, so nothing is shown
        // and dialogShowing stays as it was.
        if (dialog[0] == null) return;

        // The show and click events carry the feature string as their position, so the statistics
        // tell the five dialogs apart.
        dialog[0].setStatisticEvents(null, new StatisticEvent.Builder()
                .setActionId("show")
                .setType("pop-up")
                .setPageName("main")
                .setPosition(feature)
                .build(), new StatisticEvent.Builder()
                .setActionId("click")
                .setType("pop-up")
                .setPageName("main")
                .setPosition(feature)
                .build());

        dialog[0].show();
        // Set only after show() returns, so a dialog that is never built never sets this flag.
        dialogShowing = true;
    }

    /**
     * 检查并显示下一个可用的停留弹框（先显示，再存储下一个功能位置）
     *
     * @return true if dialog shown, false otherwise
     */
    public static boolean tryShowDetainDialog(final FragmentActivity activity) {
        // After this check the method returns true whether or not showDetainDialog actually
        // displayed a dialog.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return false;
        }

        // 从当前存储的位置开始找到应该显示的功能
        String featureToShow = pickNextFeature();

        // 先显示当前功能的弹框（传递 finishOnDismiss=true）
        showDetainDialog(activity, featureToShow, true);

        // 显示后记录弹框展示
        recordDetainShown();

        // 弹框显示后，存储下一个功能的位置（供下次使用）
        String nextFeature = nextFeature(featureToShow);
        // For example, if pickNextFeature skipped a detained "virus" and showed powerClean,
        // coolClean is stored, and the next call starts there.
        PreferenceStore.putString(KEY_NEXT_SHOW_POSITION, nextFeature);

        return true;
    }

    /**
     * 显示下一个停留弹框（用于弹框关闭后继续显示，不 finish Activity）
     *
     * @return true if dialog shown, false otherwise
     */
    public static boolean showNextDetainDialog(final FragmentActivity activity) {
        // 从当前存储的位置开始找到应该显示的功能
        String featureToShow = pickNextFeature();

        // 显示当前功能的弹框（传递 finishOnDismiss=false）
        showDetainDialog(activity, featureToShow, false);

        // 存储下一个功能的位置
        String nextFeature = nextFeature(featureToShow);
        // Unlike tryShowDetainDialog, this path does not call recordDetainShown, so dialogs shown
        // here do not add to today's count. The destroyed-activity check happens only inside
        // showDetainDialog.
        PreferenceStore.putString(KEY_NEXT_SHOW_POSITION, nextFeature);

        return true;
    }
}
