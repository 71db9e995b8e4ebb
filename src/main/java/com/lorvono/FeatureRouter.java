/*
 * Maps a feature id to what opens it. Most ids start an explicit activity intent from the given
 * activity, some call the feature's own static start or launch helper, and id 22 asks for a widget
 * instead. One shared instance serves every caller and holds no state, so calls need no set order.
 * Ids with no case only log.
 */
package com.lorvono;

import android.app.Activity;
import android.content.Intent;

import com.zenretec.ui.cpucool.CpuCoolActivity;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.images.back.ImagesBackActivity;
import com.zenretec.ui.dumpclean.images.compress.ImagesCompressActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.emptydirclean.EmptyDirScanActivity;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.lag.LagOptimizeActivity;
import com.zenretec.ui.leakagerisk.LeakageRiskActivity;
import com.zenretec.ui.networkspeed.NetworkSpeedActivity;
import com.zenretec.ui.notifyclean.NotifyCleanDetailActivity;
import com.zenretec.ui.patchclean.PatchCleanActivity;
import com.zenretec.ui.power.PowerSavingActivity;
import com.zenretec.ui.rootdirclean.RootDirScanActivity;
import com.zenretec.ui.settings.AutoCleanSettingActivity;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.usage.AppUsageActivity;
import com.zenretec.ui.virusclean.VirusCleanActivity;
import com.zenretec.ui.wifi.safe.WifiScanActivity;

/**
 * Opens one of the app's features by its id: 3 APK files, 5 deep clean, 6 image compress, 7 cool-down, 8 battery,
 * 9 QQ, 10 virus, 11 Wi-Fi, 12 patch, 14 leakage risk, 16 speed-up, 18 lag, 19 picture recovery, 21 auto clean,
 * 22 desktop widget, 23 notification clean, 24 unused apps, 28 network speed, 39 empty folders, 40 root folders.
 * Ids whose feature the app does not hold (13 privacy traces, 25 app lock, 32 big files) open nothing.
 */
public class FeatureRouter {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final FeatureRouter INSTANCE = new FeatureRouter();

    public static FeatureRouter getInstance() {
        return INSTANCE;
    }

    public void routeTo(Activity activity, int id) {
        // Forwards with -1, so a caller that gives no entry point reaches the same switch.
        routeTo(activity, id, -1);
    }

    /** from: the entry that opens it, handed to the feature (-1 for none). */
    public void routeTo(Activity activity, int id, int from) {
        // A null activity opens nothing, even for ids whose helpers take no activity.
        if (activity == null) {
            return;
        }
        // from is read only by case 5; every other id ignores it.
        switch (id) {
            case 3:
                // The APK list has no activity of its own; it is the classify screen started with
                // the show_apk_files action.
                activity.startActivity(new Intent(activity, ClassifyActivity.class).setAction("show_apk_files"));
                break;
            case 5:
                // Both the action and the class are set, so the deep clean screen receives the
                // action string along with the from extra.
                activity.startActivity(new Intent("action_start_deep_clean_scan")
                        .setClass(activity, DeepCleanActivity.class).putExtra(DeepCleanActivity.EXTRA_FROM, from));
                break;
            case 6:
                activity.startActivity(new Intent(activity, ImagesCompressActivity.class));
                break;
            case 7:
                // Called without the activity; only the null check above ties these helpers to the
                // caller.
                CpuCoolActivity.start();
                break;
            case 8:
                PowerSavingActivity.start(activity);
                break;
            case 9:
                // QQ clean is the Tencent clean screen started with the clean_qq action.
                activity.startActivity(new Intent(activity, TencentCleanActivity.class).setAction("clean_qq"));
                break;
            case 10:
                VirusCleanActivity.launch();
                break;
            case 11:
                WifiScanActivity.start();
                break;
            case 12:
                activity.startActivity(new Intent(activity, PatchCleanActivity.class));
                break;
            case 14:
                LeakageRiskActivity.start();
                break;
            case 16:
                activity.startActivity(new Intent(activity, SpeedupActivity.class));
                break;
            case 18:
                LagOptimizeActivity.launch();
                break;
            case 19:
                activity.startActivity(new Intent(activity, ImagesBackActivity.class));
                break;
            case 21:
                activity.startActivity(new Intent(activity, AutoCleanSettingActivity.class));
                break;
            case 22:
                // Id 22 opens no screen; it passes the activity to WidgetHelper.requestWidget.
                WidgetHelper.requestWidget(activity);
                break;
            case 23:
                NotifyCleanDetailActivity.launch(activity);
                break;
            case 24:
                AppUsageActivity.start();
                break;
            case 28:
                activity.startActivity(new Intent(activity, NetworkSpeedActivity.class));
                break;
            case 39:
                EmptyDirScanActivity.start(activity);
                break;
            case 40:
                RootDirScanActivity.start(activity);
                break;
            default:
                // Ids with no case, such as 13, 25 and 32, only write this debug log line.
                Logger.d("FeatureRouter", "no feature " + id);
                break;
        }
    }
}
