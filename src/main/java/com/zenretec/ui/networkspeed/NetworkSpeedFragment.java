/*
 * Runs a network speed test screen and then an optional "speed up" step, driving all its views
 * from the SpeedView callbacks of a SpeedTestPresenter that receives this fragment as its view.
 * Inflating binds the views, resets them and posts the first test 300 ms later; each phase (delay,
 * download, upload) shows a spinner while it runs and then swaps in a text value, with the
 * dashboard showing live speed. One action button is reconfigured by state to cancel, start or
 * restart. Starting passes through a VIP check, then the presenter's optimization reports items to
 * the list, triggers a short slide animation and finally a result fragment that slides up over the
 * scan view.
 */
package com.zenretec.ui.networkspeed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.ARouterUtils;
import com.lorvono.ActivityUtils;
import com.lorvono.AppContext;
import com.lorvono.DensityUtil;
import com.lorvono.ScreenUtils;
import com.lorvono.NetworkTypeUtil;
import com.lorvono.SpeedOptItem;
import com.lorvono.SpeedTestPresenter;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.zenretec.ui.networkspeed.speed.adapter.SpeedOptAdapter;
import com.zenretec.ui.widget.NetSpeedDashboard;
import com.zenretec.ui.widget.TitleBar;

public class NetworkSpeedFragment extends BaseFragment implements SpeedView {

    /**
     * Tag for the result child fragment, letting showCleanOverPage find and remove an earlier copy
     * before adding a new one.
     */
    private static final String FRAGMENT_TAG = "net_work_speed_fragment";
    /**
     * Button states; setButtonState stores the value in the button's tag and derives the label,
     * background and click handler from it.
     */
    private static final int STATE_START = 1;
    private static final int STATE_TESTING = 2;
    private static final int STATE_RESTART = 3;

    private TitleBar titleBar;

    /**
     * Each spinner pairs with the TextView below that shows the final value; the methods here
     * toggle both together so one of a pair is visible at a time.
     */
    private LoadingAnimImageView progressNetDelay;
    private LoadingAnimImageView progressNetSpeedDown;
    private LoadingAnimImageView progressNetSpeedUp;

    private TextView tvNetDelay;
    private TextView tvSpeedDown;
    private TextView tvSpeedUp;

    private NetSpeedDashboard dashboard;

    private TextView actionButton;

    private View rootView;
    private RecyclerView optList;
    private SpeedOptAdapter optAdapter;

    /**
     * scanView holds the test UI; scanOverView is the container that receives the result fragment
     * and slides in over it.
     */
    private View scanView;
    private View scanOverView;
    /**
     * Kept as a field so a new clean run can cancel the previous animator and onDestroyView can
     * cancel a running one.
     */
    private ValueAnimator cleanAnimator;
    private View speedView;
    private View flSpeedTest;

    /**
     * Created in onCreateView only after initViews returns, so the handlers here check it for
     * null.
     */
    private SpeedTestPresenter presenter;

    private void startSpeedTest() {
        if (presenter != null) {
            presenter.startTest();
        }
    }

    /**
     * Does nothing until the layout is inflated. After binding, the views are reset to "--" and
     * the test is posted with a 300 ms delay; because the post runs on the main thread after
     * onCreateView has finished, the presenter exists by the time startSpeedTest fires.
     */
    private void initViews() {
        if (rootView == null) {
            return;
        }
        titleBar = rootView.findViewById(R.id.title_bar_layout);
        progressNetDelay = rootView.findViewById(R.id.progress_net_delay);
        progressNetSpeedDown = rootView.findViewById(R.id.progress_net_speed_down);
        progressNetSpeedUp = rootView.findViewById(R.id.progress_net_speed_up);
        tvNetDelay = rootView.findViewById(R.id.tv_net_delay);
        tvSpeedDown = rootView.findViewById(R.id.tv_speed_down);
        tvSpeedUp = rootView.findViewById(R.id.tv_speed_up);
        dashboard = rootView.findViewById(R.id.net_speed_dashboard);
        actionButton = rootView.findViewById(R.id.tv_btn);
        scanView = rootView.findViewById(R.id.ll_speed_scan);
        scanOverView = rootView.findViewById(R.id.ll_scan_over);
        flSpeedTest = rootView.findViewById(R.id.fl_speed_test);
        speedView = rootView.findViewById(R.id.ll_speed);
        optList = rootView.findViewById(R.id.speed_opt_list);
        optList.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));
        optAdapter = new SpeedOptAdapter(AppContext.getContext());
        optList.setAdapter(optAdapter);
        resetToInitialState();
        progressNetDelay.postDelayed(() ->
                NetworkSpeedFragment.this.startSpeedTest(),
                300);
    }

    /**
     * Result of the VIP check; optimization starts only on TRUE, and false or null leaves the
     * screen as it is.
     */
    private void onPermissionResult(Boolean result) {
        if (result == Boolean.TRUE) {
            if (presenter != null) {
                presenter.startOptimize();
            }
        }
    }

    /**
     * Click handler for STATE_START. After the statistic is sent, optimization is gated behind
     * ARouterUtils.checkVipSimple, which reports back through onPermissionResult.
     */
    private void onStartClick(View view) {
        // This statistic is sent each time the start button is tapped.
        StatisticEvent builder = new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("netAccelerationDeatil")
                .setType("netAcceleration")
                .setPosition("quickClean")
                .build();
        StatisticSpec.sendNewEvent(builder);
        ARouterUtils.checkVipSimple(getActivity(), getClass().getSimpleName(), this::onPermissionResult);
    }

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments.
     */
    public static NetworkSpeedFragment newInstance() {
        NetworkSpeedFragment fragment = new NetworkSpeedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Click handler for STATE_RESTART; the presenter's restart is expected to call showReStart
     * back.
     */
    private void onRestartClick(View view) {
        if (presenter != null) {
            presenter.restart();
        }
    }
    /**
     * Click handler for STATE_TESTING, available while measurements run.
     */
    private void onCancelClick(View view) {
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    protected void onViewInflated(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.onViewInflated(inflater, view, savedInstanceState);
    }

    /**
     * Ignored once the host activity is destroyed, as in the other view callbacks, so late
     * presenter results do not touch dead views.
     */
    @Override
    public void updateOptView(SpeedOptItem itemData) {
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        if (optAdapter != null) {
            optAdapter.updateItem(itemData);
        }
    }

    /**
     * Update listener for showCleanAnim: the animated int is treated as dp, so 85 becomes
     * DensityUtil.dp2px(85) pixels and it shrinks to 0, moving the test frame up. The cast
     * requires flSpeedTest's parent to be a LinearLayout.
     */
    private void updateTopMargin(ValueAnimator valueAnimator) {
        if (valueAnimator != null) {
            int marginTop = (int) valueAnimator.getAnimatedValue();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flSpeedTest.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = DensityUtil.dp2px(marginTop);
                flSpeedTest.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Because default sits above STATE_TESTING, any unknown value is shown as the testing state.
     */
    private void setButtonState(int state) {
        actionButton.setTag(state);
        switch (state) {
            default:
            // Testing state: hollow white button labelled "取消本次操作" that cancels the test.
            case STATE_TESTING:
                actionButton.setBackgroundResource(R.drawable.bg_rect_all_20_white_hollow);
                actionButton.setTextColor(Color.WHITE);
                actionButton.setText("取消本次操作");
                actionButton.setOnClickListener(this::onCancelClick);
                break;
            // Reached after the upload result arrives: filled white button "一键加速" that starts
            // optimization.
            case STATE_START:
                actionButton.setBackgroundResource(R.drawable.bg_rect_all_20_white);
                actionButton.setTextColor(Color.parseColor("#0c99fe"));
                actionButton.setText("一键加速");
                actionButton.setOnClickListener(this::onStartClick);
                break;
            // Reached after stopSpeedTest: button "重新开始" that restarts the test.
            case STATE_RESTART:
                actionButton.setBackgroundResource(R.drawable.bg_rect_all_20_white);
                actionButton.setTextColor(Color.parseColor("#0c99fe"));
                actionButton.setText("重新开始");
                actionButton.setOnClickListener(this::onRestartClick);
                break;
        }
    }

    /**
     * The inflated rootView is reused if it already exists, but initViews runs on every call, so
     * each new view resets the values and schedules a fresh test. A new presenter is also created
     * on every call, followed by a page "show" statistic.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_network_speed, container, false);
        }
        initViews();
        presenter = new SpeedTestPresenter(this);
        StatisticEvent builder = new StatisticEvent.Builder()
                .setActionId("show")
                .setType("netAcceleration")
                .setPageName("netAccelerationDeatil")
                .build();
        StatisticSpec.sendNewEvent(builder);
        return rootView;
    }

    /**
     * Tears down in the order presenter, clean animator, dashboard, so no callbacks or animation
     * updates arrive for views that are going away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.destroy();
        }

        if (cleanAnimator != null) {
            cleanAnimator.cancel();
            cleanAnimator = null;
        }

        if (dashboard != null) {
            dashboard.release();
        }

    }

    /**
     * Called when optimization finishes; swaps to the result page unless the activity is gone.
     */
    @Override
    public void optCompleted() {
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        showCleanOverPage();
    }

    /**
     * Any earlier animator is cancelled before being replaced. The top margin animates from 85 dp
     * to 0 over 200 ms. All state changes happen in onAnimationStart: the dashboard state, hiding
     * the speed panel and button, showing the list and presenter.startClean. Cleaning therefore
     * begins as the slide starts, not after it ends.
     */
    @Override
    public void showCleanAnim() {
        if (cleanAnimator != null) {
            cleanAnimator.cancel();
        }
        cleanAnimator = ValueAnimator.ofInt(85, 0);
        cleanAnimator.addUpdateListener(this::updateTopMargin);
        cleanAnimator.setDuration(200);
        cleanAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (dashboard != null) {
                    dashboard.setState(1);
                }
                if (speedView != null && actionButton != null && optList != null) {
                    speedView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                    optList.setVisibility(View.VISIBLE);
                }

                if (presenter != null) {
                    presenter.startClean();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        cleanAnimator.start();
    }


    /**
     * Ends the delay phase; for example, a delay of 45 shows "45" followed by the time_unit_ms
     * string.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showNetworkDelay(int delay) {
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        progressNetDelay.setVisibility(View.GONE);
        tvNetDelay.setVisibility(View.VISIBLE);
        progressNetDelay.stopAnim();

        tvNetDelay.setText(delay + AppContext.getContext().getString(R.string.time_unit_ms));
    }

    @Override
    public void networkDelayStart() {
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        progressNetDelay.setVisibility(View.VISIBLE);
        tvNetDelay.setVisibility(View.GONE);
        progressNetDelay.startAnim();
    }

    /**
     * Starting the download phase also switches the dashboard to state 2.
     */
    @Override
    public void networkDownSpeedStart() {
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        progressNetSpeedDown.setVisibility(View.VISIBLE);
        tvSpeedDown.setVisibility(View.GONE);
        progressNetSpeedDown.startAnim();
        dashboard.setState(2);
    }

    /**
     * The dashboard state is left unchanged for the upload phase.
     */
    @Override
    public void networkUpSpeedStart() {
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        progressNetSpeedUp.setVisibility(View.VISIBLE);
        tvSpeedUp.setVisibility(View.GONE);
        progressNetSpeedUp.startAnim();

    }

    /**
     * Live samples only move the dashboard; the text value is written on completion.
     */
    @Override
    public void showNetworkDownSpeed(long downSpeed) {
        if (ActivityUtils.isActivityDestroyed(getActivity())) return;
        dashboard.setSpeed(downSpeed);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showNetworkDownSpeedCompleted(long downSpeed) {
        if (ActivityUtils.isActivityDestroyed(getActivity())) return;
        progressNetSpeedDown.setVisibility(View.GONE);
        tvSpeedDown.setVisibility(View.VISIBLE);
        progressNetSpeedDown.stopAnim();
        String[] speedParts = dashboard.formatSpeed(downSpeed);
        tvSpeedDown.setText(speedParts[0] + speedParts[1]);
        dashboard.setSpeed(downSpeed);
        if (presenter != null) {
            presenter.startUpSpeedTest();
        }
    }

    @Override
    public void showNetworkUpSpeed(long upSpeed) {
        if (ActivityUtils.isActivityDestroyed(getActivity())) return;
        dashboard.setSpeed(upSpeed);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showNetworkUpSpeedCompleted(long upSpeed) {
        if (ActivityUtils.isActivityDestroyed(getActivity())) return;
        progressNetSpeedUp.setVisibility(View.GONE);
        tvSpeedUp.setVisibility(View.VISIBLE);
        progressNetSpeedUp.stopAnim();
        String[] speedParts = dashboard.formatSpeed(upSpeed);
        tvSpeedUp.setText(speedParts[0] + speedParts[1]);
        setButtonState(STATE_START);
        StatisticEvent builder = new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("netAccelerationDeatil")
                .setType("netAcceleration")
                .setPosition("quickClean")
                .build();
        StatisticSpec.sendNewEvent(builder);
    }

    /**
     * Restart only resets the views; the new measurement is driven from outside this method.
     */
    @Override
    public void showReStart() {
        resetToInitialState();
    }

    /**
     * Only phases whose spinner is still visible are touched: their spinner is stopped and hidden,
     * and the text shows whatever it held, such as "--". Finished phases keep their values, and
     * the button switches to restart.
     */
    @Override
    public void stopSpeedTest() {
        if (progressNetDelay != null
                && progressNetDelay.getVisibility() == View.VISIBLE) {
            tvNetDelay.setVisibility(View.VISIBLE);
            progressNetDelay.stopAnim();
            progressNetDelay.setVisibility(View.GONE);
        }
        if (progressNetSpeedDown != null && progressNetSpeedDown.getVisibility() == View.VISIBLE) {
            tvSpeedDown.setVisibility(View.VISIBLE);
            progressNetSpeedDown.stopAnim();
            progressNetSpeedDown.setVisibility(View.GONE);
        }
        if (progressNetSpeedUp != null && progressNetSpeedUp.getVisibility() == View.VISIBLE) {
            tvSpeedUp.setVisibility(View.VISIBLE);
            progressNetSpeedUp.stopAnim();
            progressNetSpeedUp.setVisibility(View.GONE);
        }
        setButtonState(STATE_RESTART);
    }

    /**
     * 加载清理结束页面
     */
    private void showCleanOverPage() {
        // A previous result fragment is removed in the same transaction that adds the new one, so
        // at most one lives under FRAGMENT_TAG.
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            transaction.remove(fragment);
        }
        if (titleBar != null) {
            titleBar.setBackgroundColor(ContextCompat.getColor(AppContext.getContext(),R.color.head_blue_gradual_start));
        }
        // The status bar is recolored only when the host is NetworkSpeedActivity.
        if (getActivity() instanceof NetworkSpeedActivity) {
            ((NetworkSpeedActivity) getActivity()).setStatusBarColor(ContextCompat.getColor(AppContext.getContext(),R.color.head_blue_gradual_start));
        }
        // The new fragment receives presenter.speedResult and 0L. commitAllowingStateLoss avoids
        // an exception when the state has already been saved, at the cost of losing the
        // transaction on restore.
        transaction.add(R.id.ll_scan_over, NetSpeedCleanOverFragment.newInstance(presenter.speedResult, 0L), FRAGMENT_TAG).commitAllowingStateLoss();
        // Slides the container from a full screen height below up to its normal position over 600
        // ms.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(scanOverView, "translationY", ScreenUtils.getScreenHeight(), 0);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Skips showing the container if the fragment is no longer attached when the
                // animation starts.
                if (!isAdded()) {
                    return;
                }

                if (scanOverView != null) {
                    scanOverView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The scan view is hidden only at the end, so it stays visible beneath the panel
                // while it slides.
                if (scanView != null) {
                    scanView.setVisibility(View.GONE);
                }
            }
        });

        // If starting the animator throws, the panel is placed directly at its final offset.
        try {
            animator.start();
        } catch (Throwable e) {
            scanOverView.setTranslationY(0);
        }
    }

    /**
     * Called by initViews and showReStart. Sets the button to the testing state, hides all
     * spinners, shows "--" for the three values, refreshes the dashboard's network type from
     * NetworkTypeUtil and zeroes its speed. It does not start a test.
     */
    public void resetToInitialState() {
        setButtonState(STATE_TESTING);
        progressNetDelay.setVisibility(View.GONE);
        tvNetDelay.setVisibility(View.VISIBLE);
        tvNetDelay.setText("--");

        progressNetSpeedDown.setVisibility(View.GONE);
        tvSpeedDown.setVisibility(View.VISIBLE);
        tvSpeedDown.setText("--");


        progressNetSpeedUp.setVisibility(View.GONE);
        tvSpeedUp.setVisibility(View.VISIBLE);
        tvSpeedUp.setText("--");

        dashboard.setNetworkType(NetworkTypeUtil.getNetworkType());
        dashboard.setSpeed(0L);
    }

}
