/*
 * Entry screen for lag optimization, opened through the VIP check in launch. If the last recorded
 * optimization was less than 30 minutes ago, onCreate forwards to LagClearOverActivity. Otherwise
 * it records a new time, shows LagOptimizeFragment in the container and sends a "show" statistic.
 * Each back press sends a "click" statistic after the default back handling runs.
 */
package com.zenretec.ui.lag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvono.ARouterUtils;
import com.lorvono.AppContext;
import com.lorvono.CleanLogger;
import com.lorvono.CleanPrefs;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

public class LagOptimizeActivity extends ImmersiveActivity {
   private TitleBar titleBar;
   private FrameLayout container;

    private void onTitleBack(View v) {
        this.onBackPressed();
    }

    private void initViews() {
        this.titleBar = this.findViewById(R.id.title_bar_layout);
        this.container = this.findViewById(R.id.fl_container);
        titleBar.setOnTitleClickListener(this::onTitleBack);
        titleBar.setTitle("卡慢优化");
        titleBar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.translucent_background));
    }

   public static void launch() {
       // The callback starts the activity only when the VIP check hands back Boolean.TRUE.
       ARouterUtils.checkVipSimple(AppContext.getInstance().getTopActivity(), LagOptimizeActivity.class.getSimpleName(), LagOptimizeActivity::startIfGranted);
   }

    private static void startIfGranted(Boolean granted) {
        // Reference comparison with Boolean.TRUE makes null or FALSE a no-op. NEW_TASK is required
        // because the application context starts the activity.
        if (granted != Boolean.TRUE) return;
        Intent intent = new Intent(AppContext.getContext(), LagOptimizeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.lag_optimize_head;
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Sent after super.onBackPressed, so it is recorded even though the default handling may
        // already be finishing the activity.
        StatisticEvent clickEvent = (new StatisticEvent.Builder()).setActionId("click").setType("slowOptimize").setPageName("returnbar").build();
        StatisticSpec.sendNewEvent(clickEvent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so it applies during the base onCreate; setupStatusBar and
        // the status bar mode are then called explicitly.
        autoStatusBar = false;
        super.onCreate(savedInstanceState);
        // abortCreate comes from the base class. When it is true, onCreate stops here with no
        // layout, fragment or statistic.
        if (abortCreate) return;
        setupStatusBar();
        CleanPrefs.setStatusBarMode(this, true);
        // Optimized within the last 30 minutes: go straight to the result page
        if (System.currentTimeMillis() - CleanLogger.getLagOptimizedTime() < 1800000L) {
            // 1800000 ms is 30 minutes. For example, an optimization 10 minutes ago gives 600000,
            // which is below the limit, so the result page opens with the stored app count and
            // this activity finishes without inflating a layout.
            Intent result = new Intent(this, LagClearOverActivity.class);
            result.putExtra(LagClearOverActivity.EXTRA_APP_COUNT, CleanLogger.getLagAppCount());
            this.startActivity(result);
            this.finish();
        } else {
            // The time is recorded as soon as this screen opens, so reopening it within the next
            // 30 minutes goes straight to the result page.
            CleanLogger.markLagOptimized();
            setContentView(R.layout.activity_lag_optimize);
            this.initViews();
            // Must come after initViews, because it works on the titleBar field that initViews
            // fills.
            CleanPrefs.fitTitleBar(this.titleBar);
            container.setVisibility(View.VISIBLE);
            this.replaceFragment(R.id.fl_container, LagOptimizeFragment.newInstance());
            StatisticEvent showEvent = (new StatisticEvent.Builder()).setActionId("show").setType("slowOptimize").setPageName("slowOptimizeDetail").build();
            StatisticSpec.sendNewEvent(showEvent);
        }

   }
}
