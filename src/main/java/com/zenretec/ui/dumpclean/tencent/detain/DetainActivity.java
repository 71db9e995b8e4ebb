/*
 * Asks a user who leaves a clean page with junk still found to stay. shouldShow maps the page's
 * action to a scan id, reads that scan's result and opens this page once per action per process
 * when the size passes the threshold. The leaving page is held weakly, so the dialog's exit choice
 * can finish it. Any choice or a cancel closes this page.
 */
package com.zenretec.ui.dumpclean.tencent.detain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvono.AppContext;
import com.lorvono.CleanLogger;
import com.lorvono.FileSizeFormatter;
import com.lorvono.PictureCleanManager;
import com.lorvono.ScanManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.ui.widget.DetainTipDialog;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Asks a user who leaves the WeChat, QQ or picture page with its junk not cleaned to stay, once per page and
 * process: "exit" closes the page too, "clean" goes back to it.
 */
public class DetainActivity extends Activity {
    /**
     * Static, so an action that was shown stays recorded for the life of the process and is never
     * cleared.
     */
    private static final Set<String> SHOWN = new HashSet<>();
    /**
     * Held weakly so this page never keeps the left page alive; leave finishes it only if it still
     * exists.
     */
    private static WeakReference<Activity> page;
    private DetainTipDialog dialog;

    /** Starts the detain page and returns true when the page's scan found more junk than the threshold. */
    public static boolean shouldShow(String action, Activity activity) {
        // An unknown action maps to 0, which fetches no result and so never shows.
        int id = "clean_wechat".equals(action) ? 1 : "clean_qq".equals(action) ? 2
                : "clean_pic".equals(action) ? PictureCleanManager.SCAN_ID : 0;
        IScanResult<?> result = id == 0 ? null : ScanManager.getScanResult(id);
        if (result == null || SHOWN.contains(action)
                || result.getSize() <= CleanLogger.getDetainThresholdMb() * 1024 * 1024L) {
            return false;
        }
        // Recorded before starting, so a second leave from the same page in this process returns
        // false.
        SHOWN.add(action);
        page = new WeakReference<>(activity);
        activity.startActivity(new Intent(activity, DetainActivity.class).setAction(action)
                .putExtra("size", result.getSize()));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        // Any action other than QQ or pictures is reported as the WeChat page.
        String type = "clean_qq".equals(action) ? "qqClean" : "clean_pic".equals(action) ? "picClean" : "wechatClean";
        String size = FileSizeFormatter.format(getIntent().getLongExtra("size", 0));
        dialog = new DetainTipDialog(this)
                .setTip(AppContext.getContext().getString(R.string.clean_result_detain_tip, size))
                .setOnButtonClickListeners(v -> leave(true), v -> leave(false));
        dialog.setStatisticEvents(event("click", type, "next"), event("show", type, null), event("click", type, "clean"));
        // A cancel counts as staying, so the left page is kept.
        dialog.setOnCancelListener(d -> leave(false));
        dialog.show();
    }

    private static StatisticEvent event(String action, String type, String position) {
        return new StatisticEvent.Builder().setActionId(action).setType("detainDialog").setPageName(type)
                .setPosition(position).build();
    }

    private void leave(boolean exit) {
        Activity activity = page == null ? null : page.get();
        if (exit && activity != null) {
            activity.finish();
        }
        // The dialog is dismissed before finishing, so its window does not outlive the activity.
        dialog.dismiss();
        finish();
    }
}
