/*
 * Runs the deep-clean screen. It shows a scanning animation, then the list of scanned junk, then a
 * cleaning animation, and finally a result page, swapping fragments in the content containers as
 * each stage completes. View callbacks such as startAnim, updateData, refreshListView and stopAnim
 * drive the scan stage, and CleaningNewFragment reports back through
 * OnCleaningFragmentStateListener. The bottom button's tag records the current stage, and onClick
 * reads it to choose between stopping the scan and starting the clean. While the cleaning flag is
 * set, the scan callbacks return early, so scan updates cannot redraw over the cleaning or result
 * screens.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.lorvono.ARouterUtils;
import com.lorvono.FileSizeFormatter;
import com.lorvono.ViewAnimUtil;
import com.lorvono.JunkScanManager;
import com.lorvono.CleanLogger;
import com.lorvono.NavigationHelper;
import com.lorvono.CleanPrefs;
import com.lorvono.ActivityUtils;
import com.lorvono.CleanEvent;
import com.lorvono.CleanOverEvent;
import com.lorvono.AppContext;
import com.lorvono.PrefUtil;
import com.lorvono.ScanManager;
import com.lorvono.CleanCacheStore;
import com.lorvono.CleanResultEvent;
import com.lorvono.DensityUtil;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.ui.widget.PressedRippleLayout;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DeepCleanOverFragment;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.dumpclean.main.CleaningNewFragment;
import com.zenretec.ui.dumpclean.main.OnCleaningFragmentStateListener;
import com.zenretec.ui.home.clean.child.TopCleanFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeepCleanActivity extends BaseCleanActivity implements View.OnClickListener, DeepCleanView, OnCleaningFragmentStateListener, OnSelectStatusListener {
    /**
     * Fragment tags let each show method look the fragment up with findFragmentByTag and skip
     * adding a second copy of a screen that is already present.
     */
    private static final String TAG_SCANNED = "scannedF";
    /**
     * When the launching intent carries this action, onCreate starts a scan after the screen is
     * set up.
     */
    public static final String ACTION_START_DEEP_CLEAN_SCAN = "action_start_deep_clean_scan";
    /**
     * This is a button tag, not a fragment tag. refreshListView sets it once results are listed,
     * so the next click on the button starts the clean instead of stopping the scan.
     */
    private static final String TAG_SCAN_FINISH = "scanFinish";
    private static final String TAG_CLEANED = "cleanedF";
    private static final String TAG_CLEANING = "cleaningF";
    /**
     * The button starts in STATE_STOP, so a click stops a running scan. STATE_CLEANING matches no
     * branch in onClick, so clicks during cleaning do nothing.
     */
    private static final String STATE_STOP = "stop";
    private static final String STATE_CLEANING = "cleaning";
    /**
     * Read into fromSource in initCleanModel; an intent without this extra leaves fromSource at
     * -1.
     */
    public static final String EXTRA_FROM = "from";

    public static final int FROM_OTHER = 4;

    /**
     * 从新手引导进入
     */
    public static final int FROM_NEW_USER = 5;
    /**
     * 是否显示开始清理
     */
    public static final String EXTRA_SHOW_START_CLEAN = "key_show_start_clean";

    private View dividerView;
    private CapsuleButton stopButton;
    private FrameLayout pageTitleLayout;
    private View aniView, contentBg, cornerDecorate, overFakeHead;
    private LinearLayout bottomLayout;
    private TextView cleanDescText;
    private TextView junkTitleText;
    /**
     * Both sets are kept so that a replay cancels the previous run and onDestroy can cancel
     * whichever is still playing.
     */
    private AnimatorSet resultAnimSet, cleanOverAnimSet;
    private JunkScanManager cleanModel;
    /**
     * Holds the selected size captured when cleaning starts. It is used for the result text, the
     * result fragment and the saved cleaned size.
     */
    private long junkSize;
    private boolean cleaning = false;
    /**
     * Equals the status bar height, or stays 0 when setupMaskView returns early. startAnim adds it
     * to the animation view's height and stopAnim takes it off again.
     */
    private int maskHeight;

    private View maskView;

    /**
     * Set only from a CleanEvent of type deepclean; it only decides whether the back press sends
     * the cleanFinish statistic.
     */
    private boolean deepCleanDone;
    public int fromSource = -1;
    /**
     * Posts the delayed title recolor in showCleanedFragment; onDestroy removes everything still
     * queued.
     */
    private Handler handler = new Handler();
    private boolean animStarted = false;//扫描动画是否开始了


    /**
     * 播放清理结果页的动画
     */
    private void playResultAnimation(final DefaultCleanOverFragment cleanedFragment) {
        // The content slides up from its own height to the fake head's height while the title
        // fades in, over 600 ms. For example, with content 1200 px tall and a head 300 px tall,
        // translationY goes from 1200 to 300 and is then reset to 0 when the animation ends.
        if (cleanedFragment == null) return;
        if (pageTitleLayout != null)
            pageTitleLayout.setBackgroundResource(R.color.main_blue);
        if (maskView != null)
            maskView.setBackgroundResource(R.color.main_blue);
        final View contentParent = findViewById(R.id.ll_content_parent);
        final View silverCorner = findViewById(R.id.view_silver_corner_decorate);
        silverCorner.setVisibility(View.VISIBLE);
        final View junkTitleContent = findViewById(R.id.junk_title_content);
        if (resultAnimSet != null) resultAnimSet.cancel();
        resultAnimSet = new AnimatorSet();
        // Read at call time, so a head that has not been laid out yet gives 0 and the content
        // slides all the way to the top.
        float fromY = overFakeHead.getHeight();
        ObjectAnimator headAlphaAnim = ObjectAnimator.ofFloat(junkTitleContent, "alpha", 0, 1);
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(contentParent, "translationY", contentParent.getHeight(), fromY);
        translateAnim.setInterpolator(new DecelerateInterpolator());
        resultAnimSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips the cleanup if the activity is already closing, and exceptions from views
                // or the fragment are swallowed so the page does not crash.
                if (isFinishing()) return;
                try {
                    contentParent.setTranslationY(0);
                    silverCorner.setVisibility(View.GONE);
                    contentBg.setVisibility(View.GONE);
                    overFakeHead.setVisibility(View.GONE);
                    cleanedFragment.onEnterAnimEnd();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (isFinishing()) return;
                if (cleanedFragment != null) {
                    try {
                        cleanedFragment.onEnterAnimStart();
                        contentBg.setBackground(ContextCompat.getDrawable(DeepCleanActivity.this, R.drawable.scan_gradient_blue));
                        contentBg.setVisibility(View.VISIBLE);
                        findViewById(R.id.img_result_head_bg).setVisibility(View.INVISIBLE);
                        // The cleaned text is set only when the formatter returns exactly a value
                        // part and a unit part; otherwise the old text stays.
                        String[] parts = FileSizeFormatter.formatSizeParts(junkSize);
                        if (parts != null && parts.length == 2) {
                            final String sizeStr = parts[0];
                            final String unitStr = parts[1];
                            cleanDescText.setText(getString(R.string.cleaned_junk, sizeStr + unitStr));
                        }
                        cornerDecorate.setVisibility(View.GONE);

                        if (cleanOverAnimSet != null) {
                            cleanOverAnimSet.cancel();
                        }
                        cleanOverAnimSet = new AnimatorSet();
                        // The fake head rises 30 dp while fading in, then is hidden again when
                        // this shorter animation ends.
                        ObjectAnimator translationY = ObjectAnimator.ofFloat(overFakeHead, "translationY", DensityUtil.dp2px(30), 0);
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(overFakeHead, "alpha", 0, 1);
                        cleanOverAnimSet.setDuration(600);
                        cleanOverAnimSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isFinishing()) return;
                                overFakeHead.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                overFakeHead.setVisibility(View.VISIBLE);
                            }
                        });
                        cleanOverAnimSet.playTogether(translationY, alpha);
                        cleanOverAnimSet.start();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        resultAnimSet.setDuration(600);
        resultAnimSet.playTogether(translateAnim, headAlphaAnim);
        resultAnimSet.start();
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        cornerDecorate = findViewById(R.id.fl_corner_decorate);
        overFakeHead = findViewById(R.id.view_over_fake_head);
        cleanDescText = findViewById(R.id.tv_clean_desc);
        contentBg = findViewById(R.id.view_content_bg);
        pageTitleLayout = findViewById(R.id.rl_page_title);
        stopButton = findViewById(R.id.btn_stop);
        aniView = findViewById(R.id.ani_view);
        ((PressedRippleLayout) findViewById(R.id.prl_back)).setOnClickListener(this);
        ((PressedRippleLayout) findViewById(R.id.prl_setting)).setVisibility(View.GONE);
        junkTitleText = findViewById(R.id.junk_title_txt);
        junkTitleText.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        // This initial tag makes the first click on the button stop the scan.
        stopButton.setTag(STATE_STOP);
        junkTitleText.setShadowLayer(0, 0, 0, 0);
        junkTitleText.setText(getString(R.string.deep_clean));
        setupMaskView();

        dividerView = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.ll_bottom);
    }

    /**
     * 初始化清理的数据模型
     */
    private void initCleanModel() {
        // Mode 6 is the same value returned by getCleanMode and passed to every ScanManager call
        // in this class.
        cleanModel = new JunkScanManager(this, 6);
        if (getIntent() != null) {
            fromSource = getIntent().getIntExtra(EXTRA_FROM, -1);
        }
    }

    private void onConfirmResult(Boolean ret) {
        // Called back from the VIP check with its result; false or null leaves the scanned list in
        // place.
        if (ret == Boolean.TRUE) { // 需要跳转清理页面
            showCleaningFragment();
            TopCleanFragment.cleanStarted = true;
            if (fromSource == FROM_NEW_USER) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                        .setType("newuserscanend")
                        .setPageName("cleanclick")
                        .build());
            }
        }
    }

    private void setupMaskView() {
        int statusBarHeight = CleanPrefs.getStatusBarHeight();
        // Without a known status bar height, maskView stays null and maskHeight stays 0, which is
        // why later code null-checks maskView.
        if (statusBarHeight <= 0) {
            return;
        }
        CleanPrefs.setStatusBarTranslucent(this, true);
        CleanPrefs.setStatusBarMode(this, false);
        this.maskHeight = statusBarHeight;
        maskView = super.findViewById(R.id.mask_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        params.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(params);
    }


    /**
     * 显示停止按钮，并停止动画
     */
    private void showStopButton() {
        if (stopButton != null) {
            stopButton.setText(getString(R.string.bt_stop));
            stopButton.setStyle(105);
            stopButton.setTag(STATE_STOP);
            stopButton.getAnimHelper().cancel();
        }
    }

    /**
     * 设置底部stop相关控件显示隐藏
     *
     * @param visibly true-显示，false-隐藏
     */
    private void setBottomVisible(boolean visibly) {
        if (stopButton != null) {
            stopButton.setVisibility(visibly ? View.VISIBLE : View.GONE);
            // The button animation is cancelled whether the bar is being shown or hidden.
            stopButton.getAnimHelper().cancel();
        }
        if (dividerView != null) {
            dividerView.setVisibility(visibly ? View.VISIBLE : View.GONE);
        }

        if (bottomLayout != null) {
            bottomLayout.setVisibility(visibly ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 从intent中恢复相应数据
     */
    private void resumeFromIntent() {
        // With the start-clean extra, the screen either restarts the scan when the result has no
        // groups, or goes straight to cleaning when groups exist. Without the extra, it tries to
        // show the scanned list, which happens only if the scan has already finished.
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_SHOW_START_CLEAN, false)) {
            if (cleanModel == null || cleanModel.getScanResult() == null) {
                return;
            }
            List<JunkGroup> groups = cleanModel.getScanResult().getJunkGroups();
            if (groups == null || groups.size() == 0) {
                // A scan is started only if one is not already running, and the model is resumed
                // in both cases.
                if (!ScanManager.isScanning(6)) {
                    ScanManager.startScan(6);
                }
                cleanModel.resume();
            } else {
                aniView.clearAnimation();
                aniView.setVisibility(View.GONE);
                showCleaningFragment();
            }
        } else {
            showScannedFragment();
        }
    }

    /**
     * 更新底部清理按钮文本
     */
    private void updateCleanAllButton() {
        // The label shows the currently selected size, or 0 when no model exists. The button pulse
        // started here is cancelled by showCleaningFragment, setBottomVisible and onDestroy.
        long totalJunkSize = cleanModel == null ? 0 : cleanModel.getSelectedSize();
        stopButton.setText(String.format(getString(R.string.pic_clean_all), FileSizeFormatter.format(totalJunkSize)));
        stopButton.setStyle(113);
        stopButton.getAnimHelper().start();
    }

    /**
     * 显示正在清理的fragment
     */
    private void showCleaningFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed())
            return;//页面已销毁 ，防止 FragmentManager  为空
        if (getSupportFragmentManager().findFragmentByTag(TAG_CLEANING) != null) {
            return;
        }
        // If nothing is selected, no cleaning fragment is added and the cleaning flag stays false.
        List<JunkChild> children = cleanModel.getSelectedJunkChildren();
        if (children == null || children.size() == 0)
            return;
        // junkSize is captured before the clean runs, so later screens show what was selected
        // rather than what remains.
        junkSize = cleanModel.getSelectedSize();
        CleaningNewFragment cleaningF = CleaningNewFragment.newInstance(junkSize, true);
        cleaningF.setStateListener(this);
        // Uses commitAllowingStateLoss because this can run from callbacks that may arrive after
        // the activity state has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_full_content, cleaningF, TAG_CLEANING)
                .commitAllowingStateLoss();
        cleaning = true;
        stopButton.setTag(STATE_CLEANING);
        stopButton.setText(getString(R.string.bt_cleaning));
        stopButton.getAnimHelper().cancel();
    }

    /**
     * 显示清理完成的fragment
     */
    private void showCleanedFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed())
            return;//页面已销毁 ，防止 FragmentManager  为空
        if (getSupportFragmentManager().findFragmentByTag(TAG_CLEANED) != null) {
            return;
        }
        // Hides the bottom bar at once, then turns the title and mask blue 100 ms later unless the
        // activity is finishing.
        stopButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    pageTitleLayout.setBackgroundResource(R.color.main_blue);
                    if (maskView != null)
                        maskView.setBackgroundResource(R.color.main_blue);
                }
            }, 100);
        }
        // Replaces the scanned list in fl_content, and the enter animation is started immediately
        // after the commit.
        DeepCleanOverFragment fragment = DeepCleanOverFragment.newInstance(junkSize);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_content, fragment, TAG_CLEANED)
                .commitAllowingStateLoss();
        playResultAnimation(fragment);
        if (fromSource == FROM_NEW_USER) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                    .setType("newusercleanend")
                    .setPageName("endshow")
                    .build());
        }
    }

    /**
     * 显示扫描完的fragment
     */
    private void showScannedFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed())
            return;//页面已销毁 ，防止 FragmentManager  为空
        // Nothing is shown until the mode-6 scan reports finished, so early calls are no-ops.
        if (cleanModel == null || !ScanManager.isScanFinished(6))
            return;
        if (getSupportFragmentManager().findFragmentByTag(TAG_SCANNED) != null) {
            return;
        }
        DeepCleanScanFragment fragment = DeepCleanScanFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_content, fragment, TAG_SCANNED)
                .commitAllowingStateLoss();
        // Showing the list clears the cleaning flag, so the scan callbacks become active again.
        cleaning = false;
        if (fromSource == FROM_NEW_USER) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                    .setType("newuserscanend")
                    .setPageName("endshow")
                    .build());
        }
    }

    @SuppressLint("NewApi")
    private void updateBackgroundByJunkSize(long junkSize) {
        // The thresholds are 30 MiB and 300 MiB. The header only ever steps up to a heavier color:
        // for example, 52428800 bytes (50 MiB) chooses the medium transition, and a later 10 MiB
        // update does nothing because currentTransition is no longer null.
        if (junkSize <= 31457280L) {
            if (currentTransition == null) {
                pageTitleLayout.setBackground(currentTransition = lightTransition);
                if (maskView != null) {
                    maskView.setBackground(lightMaskTransition);
                }
                lightTransition.startTransition(1000);
                lightMaskTransition.startTransition(1000);
            }
        } else if (junkSize <= 314572800L) {
            if (currentTransition == null || currentTransition == lightTransition) {
                pageTitleLayout.setBackground(currentTransition = mediumTransition);
                if (maskView != null) {
                    maskView.setBackground(mediumMaskTransition);
                }
                mediumTransition.startTransition(1000);
                mediumMaskTransition.startTransition(1000);
            }
        } else {
            if (currentTransition == null || currentTransition == mediumTransition || currentTransition == lightTransition) {
                pageTitleLayout.setBackground(currentTransition = heavyTransition);
                if (maskView != null) {
                    maskView.setBackground(heavyMaskTransition);
                }
                heavyTransition.startTransition(1000);
                heavyMaskTransition.startTransition(1000);
            }
        }
    }

    @Override
    public int getCleanMode() {
        return 6;
    }

    @Override
    public void expandGroup() {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The return statistic is sent only after a deep-clean CleanEvent reported finished.
        if (deepCleanDone)
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("deepclean")
                    .setPageName("cleanFinish")
                    .setPosition("return")
                    .build());
        // For new-user entry, it navigates back to the source and logs a cancel event, and
        // super.onBackPressed still runs afterwards.
        if (fromSource == FROM_NEW_USER) {
            NavigationHelper.backToSource(this, getIntent());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("newuserscanend")
                    .setPageName("cancleclick")
                    .build());
        }
        super.onBackPressed();
    }

    @Override
    public void onCleaningAnimEnd() {
        // Called when the cleaning fragment's animation ends. It stores the checked items and size
        // for the result screen, records the cleaned size and starts the background service.
        if (ActivityUtils.isActivityDestroyed(this))
            return;//页面已销毁
        if (cleanModel != null && cleanModel.getScanResult() != null) {
            List<JunkChild> children = cleanModel.getScanResult().getCheckedItems();
            if (children != null) {
                //已扫描出来的缓存将会在清理完成后被清空，所以需要将其缓存起来用于清理完成后显示
                ScanManager.clearCache(6);
                CleanCacheStore.getInstance(AppContext.getContext()).setCleanResult(new CleanResultEvent(new ArrayList<>(children), junkSize));
                PrefUtil.saveCleanedSize(this, junkSize);
                BackgroundDoSomethingService.start(AppContext.getContext(), "", "");
            }
            // CleanOverEvent is posted and the cleaning fragment removed even when the checked
            // list is null, as long as a scan result exists.
            EventBus.getDefault().post(new CleanOverEvent());
            removeFragmentByTag(TAG_CLEANING);
        }
    }

    @Override
    public void onCleaningAnimStart() {
        stopAnim();
        // When the cleaning animation begins, the scanned list and the bottom bar are removed.
        removeFragmentByTag(TAG_SCANNED);
        setBottomVisible(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop:
                // An untagged button is ignored. Otherwise the tag selects stopping the scan or,
                // after the scan has finished, the VIP check that leads to onConfirmResult.
                if (v.getTag() == null) {
                    return;
                }
                final String tag = v.getTag().toString();
                if (STATE_STOP.equals(tag)) {
                    if (ScanManager.isScanning(6)) {
                        ScanManager.stopScan(6);
                    }
                } else if (TAG_SCAN_FINISH.equals(tag)) {
                    ARouterUtils.checkVipSimple(this, getClass().getSimpleName(), b -> onConfirmResult(b));
                }
                break;
            case R.id.prl_back:
            // Tapping the title behaves exactly like the back button.
            case R.id.junk_title_txt:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state stops the framework from restoring old fragments; the
        // activity rebuilds its screens from the scan state instead.
        if (savedInstanceState != null)
            savedInstanceState.remove("android:support:fragments");
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so CleanEvent updates reach deepCleanDone
        // only while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_deep_clean_detail);
        initViews();
        initCleanModel();
        // resumeFromIntent runs before the action check, so a scan started by the action comes
        // after any screen restored from earlier results.
        resumeFromIntent();
        CleanLogger.logPageCreate();
        Intent intent = getIntent();
        if (intent != null) {
            final String intentAction = intent.getAction();
            if (ACTION_START_DEEP_CLEAN_SCAN.equals(intentAction)) {
                ScanManager.startScan(6);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Destroys the model and cancels the button pulse, both animator sets and all pending
        // handler posts, so no callback touches views after destruction.
        if (cleanModel != null) cleanModel.destroy();
        if (stopButton != null) stopButton.getAnimHelper().cancel();
        if (resultAnimSet != null) resultAnimSet.cancel();
        if (cleanOverAnimSet != null) cleanOverAnimSet.cancel();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onDisplayCleanOverFragment() {
        showCleanedFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanEvent event) {
        if (event != null) {
            // Events of other types are ignored.
            if ("deepclean".equals(event.type)) {
                deepCleanDone = event.finished;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The model is paused with the activity and resumed in onResume.
        if (cleanModel != null) cleanModel.pause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cleanModel != null) cleanModel.resume();
    }

    @Override
    public void onStatusChange() {
        // Each selection change recomputes the total shown on the clean button.
        updateCleanAllButton();
    }

    @Override
    public void refreshListView() {
        // An empty or missing result goes straight to the result page; otherwise the list is shown
        // and the button is retagged so its next click starts the clean.
        if (cleaning)
            return;
        if (ActivityUtils.isActivityDestroyed(this))
            return;//页面已销毁
        if (cleanModel == null || !ScanManager.isScanFinished(6))
            return;
        if (cleanModel.getScanResult() == null || cleanModel.getScanResult().getSize() == 0) {
            showCleanedFragment();
        } else {
            showScannedFragment();
            updateCleanAllButton();
            stopButton.setTag(TAG_SCAN_FINISH);
        }
    }

    @Override
    public void startAnim() {
        if (cleaning)
            return;
        if (aniView == null || ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        // The guard keeps a repeated call from adding maskHeight to the animation area again while
        // it is running; stopAnim takes it off again.
        if (animStarted) return;
        animStarted = true;
        // 动画区域加上遮罩的高度
        aniView.getLayoutParams().height += maskHeight;
        aniView.requestLayout();
        aniView.setVisibility(View.VISIBLE);
        ViewAnimUtil.startScanAnim(this, aniView);
    }

    @Override
    public void stopAnim() {
        if (cleaning)
            return;
        if (aniView == null || ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        // Acts only while the view is visible, undoing the height startAnim added. For example,
        // with maskHeight 72, startAnim grows the view by 72 px and this shrinks it by 72 px.
        if (aniView.getVisibility() == View.VISIBLE) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
            aniView.getLayoutParams().height -= maskHeight;
            animStarted = false;
        }
    }

    @Override
    public void updateData(long scannedSize) {
        if (cleaning)
            return;
        if (ActivityUtils.isActivityDestroyed(this) || cleanModel == null)
            return;
        // Ignored during cleaning; otherwise the scanned size so far chooses the header color
        // tier.
        updateBackgroundByJunkSize(scannedSize);
    }
}
