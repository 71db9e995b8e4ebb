/*
 * Runs one cleaning flow as three screens: a scan fragment, a cleaning fragment and a result
 * fragment, swapped by tag in the layout's content containers. onCreate builds the views and a
 * PatchCleanManager that is given this activity, shows the scan page and starts ScanManager scan
 * 7. Scan progress tints the title by the size found. When the scan has finished, the bottom
 * button turns into a clean-all action. Tapping it runs a VIP check, then the cleaning fragment
 * reports its animation through the state-listener methods, which ends on the result fragment and
 * a header animation. The cleaningShown flag and the button's tag carry the current stage between
 * these callbacks, and EventBus supplies the finished flag used by back-press statistics.
 */
package com.zenretec.ui.patchclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorvono.ARouterUtils;
import com.lorvono.PatchCleanManager;
import com.lorvono.PatchJunkResult;
import com.lorvono.CleanTimePrefs;
import com.lorvono.ViewAnimUtil;
import com.lorvono.CleanLogger;
import com.lorvono.CleanPrefs;
import com.lorvono.ActivityUtils;
import com.lorvono.CleanEvent;
import com.lorvono.ScanManager;
import com.lorvono.DensityUtil;
import com.lorvono.FileSizeFormatter;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.ui.widget.PressedRippleLayout;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.deepclean.OnSelectStatusListener;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.dumpclean.main.OnCleaningFragmentStateListener;
import com.zenretec.ui.home.clean.child.TopCleanFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance receives the scan view callbacks, the cleaning-fragment state callbacks and the
 * selection-change callback, so all three stages report to the same fields.
 */
public class PatchCleanActivity extends BaseCleanActivity implements View.OnClickListener, PatchCleanView, OnCleaningFragmentStateListener, OnSelectStatusListener {
    /**
     * Each show method looks up its fragment by one of these tags first, so the same stage is
     * never added twice.
     */
    private static final String CLEANING_FRAGMENT_TAG = "cleaningF";
    private static final String SCANNED_FRAGMENT_TAG = "scannedF";
    private static final String CLEANED_FRAGMENT_TAG = "cleanedF";
    /**
     * Tags stored on the bottom button that tell onClick which stage it is in: STOP_TAG while
     * scanning, SCAN_FINISH_TAG once results are ready, CLEANING_TAG while cleaning, which onClick
     * treats as no action.
     */
    private static final String CLEANING_TAG = "cleaning";
    private static final String SCAN_FINISH_TAG = "scanFinish";

    private PatchCleanManager scanManager;
    /**
     * Set when the cleaning fragment is committed and cleared when the scan fragment is shown
     * again; while it is set, scan animation, size updates and list refreshes are ignored.
     */
    private boolean cleaningShown = false;
    public int currentState = -1;
    private TextView titleText;
    private View aniView;
    private CapsuleButton stopButton;
    private LinearLayout bottomLayout;
    private View divider;
    /**
     * Keeps startAnim from running twice; only stopAnim clears it, and only when the animation
     * view was visible.
     */
    private boolean animStarted = false;
    private FrameLayout titleLayout;
    private final static String STOP_TAG = "stop";

    /**
     * Status-bar height in pixels, set only by initMaskView when that height is positive;
     * otherwise it stays 0 and maskView stays null, which is why every use of maskView is
     * null-checked.
     */
    private int maskHeight;
    private View maskView;
    private View cornerDecorate;
    private View overFakeHead;
    private TextView descText;
    private View contentBg;
    /**
     * Mirrors the finished flag of the latest patchClean CleanEvent; it only chooses the page name
     * sent on back press.
     */
    private boolean cleanFinished;
    /**
     * Selected size captured when cleaning starts and shown on the result page; if the result page
     * is reached without cleaning, it keeps its default of 0.
     */
    private long cleanedSize;
    private AnimatorSet titleAnimSet;
    private AnimatorSet overAnimSet;

    /**
     * Created while the activity is constructed, so it posts to that thread's looper; onDestroy
     * clears its pending callbacks.
     */
    private Handler uiHandler = new Handler();

    @Override
    public int getCleanMode() {
        // The same number this activity passes to every ScanManager call.
        return 7;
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
        // Both branches send the same click and differ only in page name, so the statistic shows
        // whether the user left from the result page or the detail page.
        if (cleanFinished) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click").setType("patchClean")
                    .setPageName("cleanFinish")
                    .setPosition("return").build());
        }else {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click").setType("patchClean")
                    .setPageName("patchCleanDeatil")
                    .setPosition("return").build());
        }
        super.onBackPressed();
    }

    @Override
    public void onCleaningAnimEnd() {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        // Removes the cleaning fragment from the full-screen container once its animation ends;
        // the check above keeps a transaction off a destroyed activity.
        removeFragmentByTag(CLEANING_FRAGMENT_TAG);
    }

    @Override
    public void onCleaningAnimStart() {
        stopAnim();
        // When the cleaning animation begins, the scan list is removed and the bottom bar is
        // hidden.
        removeFragmentByTag(SCANNED_FRAGMENT_TAG);
        setBottomVisible(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_stop:
                // A button without a tag is ignored; initViews sets the first tag and each stage
                // rewrites it.
                if (view.getTag() == null) {
                    return;
                }
                String tag = view.getTag().toString();
                if (STOP_TAG.equals(tag)) {
                    // Only a scan that is still running is stopped, so a tap just after the scan
                    // ends does nothing here.
                    if (ScanManager.isScanning(7)) {
                        ScanManager.stopScan(7);
                    }
                } else if (SCAN_FINISH_TAG.equals(tag)) {
                    // Cleaning goes through the VIP check; onCleanRequested receives its result,
                    // and only TRUE opens the cleaning stage.
                    ARouterUtils.checkVipSimple(this, this.getClass().getSimpleName(), this::onCleanRequested);
                }
                // Reached for every tagged tap, including CLEANING_TAG, so these click records are
                // sent even when the tap started nothing.
                CleanLogger.recordPatchCleanClick();
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click").setType("patchClean")
                        .setPageName("patchCleanDeatil")
                        .setPosition("quickclean").build());
                break;
            // The back icon and the title text both act as the system back.
            case R.id.prl_back:
            case R.id.junk_title_txt:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Drop saved fragment state so old fragments are not restored
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        // The key must be removed before this call, because the superclass reads the saved
        // fragment state while it runs.
        super.onCreate(savedInstanceState);

        // Registered before the scan starts so that a CleanEvent sent during the scan is received;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_patch_clean_detail);
        initViews();
        initScanManager();

        // The scan page is requested before the scan starts; showScanFragment adds the fragment
        // only if the manager already holds a result.
        openScanPage();
        CleanLogger.recordPatchCleanEnter();
        ScanManager.startScan(7);
        CleanLogger.recordPatchCleanShow();

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show").setType("patchClean")
                .setPageName("patchCleanDeatil")
                .setPosition("return").build());
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show").setType("patchClean")
                .setPageName("patchCleanDeatil")
                .setPosition("quickclean").build());
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate: stops bus delivery, releases the manager, then cancels the button,
        // header and result animations and any pending delayed tint, so none of them touch views
        // after destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (scanManager != null) {
            scanManager.destroy();
        }
        if (stopButton != null) {
            stopButton.getAnimHelper().cancel();
        }
        if (titleAnimSet != null) {
            titleAnimSet.cancel();
        }
        if (overAnimSet != null) {
            overAnimSet.cancel();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onDisplayCleanOverFragment() {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        if (scanManager == null) {
            return;
        }
        // Only a PatchJunkResult has its junk info logged; the last clean time is stamped in
        // either case.
        if (scanManager.getJunkResult() instanceof PatchJunkResult) {
            CleanLogger.recordPatchCleanResult(scanManager.getJunkResult().getJunkInfo());
        }

        CleanTimePrefs.setLastPatchCleanTimeNow();
        showCleanedFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanEvent event) {
        // Events of other clean types share the bus and are filtered out by their type string.
        if (event == null || !"patchClean".equals(event.type)) {
            return;
        }
        this.cleanFinished = event.finished;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanManager != null) {
            // The scan follows the activity lifecycle: it is paused here and resumed in onResume.
            scanManager.pause();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanManager != null) {
            scanManager.resume();
        }
    }

    @Override
    public void onStatusChange() {
        // A selection change in the result list relabels the clean-all button with the new
        // selected size.
        updateCleanAllButton();
    }

    @Override
    public void refreshListView() {
        // Once cleaning has begun, a late refresh must not bring back the scan list.
        if (cleaningShown) {
            return;
        }
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        if (scanManager == null) {
            return;
        }
        // Only a finished scan decides the next stage. For example, a finished scan with a null
        // result or 0 bytes goes straight to the result page; any other size shows the list and
        // sets SCAN_FINISH_TAG, so the next tap starts cleaning.
        if (!ScanManager.isScanFinished(7)) {
            return;
        }
        if (scanManager.getJunkResult() != null
                && scanManager.getJunkResult().getSize() != 0) {
            showScanFragment();
            updateCleanAllButton();
            stopButton.setTag(SCAN_FINISH_TAG);
        } else {
            showCleanedFragment();
        }
    }

    @Override
    public void startAnim() {
        if (cleaningShown) {
            return;
        }
        if (aniView == null) {
            return;
        }
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        if (animStarted) {
            return;
        }
        animStarted = true;
        // The animation view is made taller by the status-bar height so it also covers the
        // translucent bar; when there is no mask, maskHeight is 0 and the height does not change.
        aniView.getLayoutParams().height += maskHeight;
        aniView.requestLayout();
        aniView.setVisibility(View.VISIBLE);
        ViewAnimUtil.startScanAnim(this, aniView);
    }

    @Override
    public void stopAnim() {
        if (cleaningShown) {
            return;
        }
        if (aniView == null) {
            return;
        }
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        // The visibility check makes repeated calls harmless and leaves animStarted as it was if
        // the view was never shown.
        if (aniView.getVisibility() == View.VISIBLE) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
            animStarted = false;
        }
    }

    @Override
    public void updateData(long curSize) {
        if (cleaningShown) {
            return;
        }
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        if (scanManager == null) {
            return;
        }
        // Example: 50 MiB lies between the 30 MiB and 300 MiB thresholds, so it gives the medium
        // tint.
        updateBackgroundBySize(curSize);
    }

    private void showCleanOver(final DefaultCleanOverFragment cleanOverFragment) {
        if (cleanOverFragment == null) {
            return;
        }
        // The title and status-bar mask turn solid blue at once, matching the delayed tint that
        // showCleanedFragment posts.
        if (null != titleLayout) {
            titleLayout.setBackgroundResource(R.color.main_blue);
        }
        if (null != maskView) {
            maskView.setBackgroundResource(R.color.main_blue);
        }

        View llContentParent = findViewById(R.id.ll_content_parent);
        final View headerView = findViewById(R.id.view_silver_corner_decorate);
        headerView.setVisibility(View.VISIBLE);

        View rlTitleContent = findViewById(R.id.junk_title_content);

        if (titleAnimSet != null) {
            titleAnimSet.cancel();
        }
        titleAnimSet = new AnimatorSet();

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(rlTitleContent, "alpha", 0, 1);

        // Slides the content from one full height below its place to the fake header's height,
        // decelerating, while the title content fades in over the same 600 ms.
        Animator translationAnim = ObjectAnimator.ofFloat(llContentParent, "translationY",
                llContentParent.getHeight(),
                overFakeHead.getHeight());
        translationAnim.setInterpolator(new DecelerateInterpolator());
        titleAnimSet.addListener(new AnimatorListenerAdapter() {
            // When the header animation starts, the fragment is told its entry has begun, the blue
            // gradient backdrop and the cleaned-size text appear, and a second 600 ms set slides
            // the fake header up from 30 dp while fading it in.
            @Override
            public void onAnimationStart(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                if (cleanOverFragment != null) {
                    try {
                        cleanOverFragment.onEnterAnimStart();
                        contentBg.setBackground(ContextCompat.getDrawable(PatchCleanActivity.this, R.drawable.scan_gradient_blue));
                        contentBg.setVisibility(View.VISIBLE);
                        findViewById(R.id.img_result_head_bg).setVisibility(View.INVISIBLE);
                        descText.setText(getString(R.string.cleaned_patch, FileSizeFormatter.format(cleanedSize)));
                        cornerDecorate.setVisibility(View.GONE);
                        // Any earlier result animation is cancelled first so only one set drives
                        // the fake header.
                        if (overAnimSet != null) {
                            overAnimSet.cancel();
                        }
                        overAnimSet = new AnimatorSet();

                        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(overFakeHead, "translationY",
                                DensityUtil.dp2px(30),
                                0);

                        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(overFakeHead, "alpha", 0, 1);
                        overAnimSet.setDuration(600);
                        overAnimSet.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isFinishing()) {
                                    return;
                                }
                                overFakeHead.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                overFakeHead.setVisibility(View.VISIBLE);
                            }
                        });
                        overAnimSet.playTogether(translationAnim, alphaAnim);
                        overAnimSet.start();
                    } catch (Exception e) {
                    }
                }
            }

            // At the end every temporary layer is hidden and the content returns to zero offset,
            // so only the fragment's own layout is left when onEnterAnimEnd runs.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                try {
                    llContentParent.setTranslationY(0);
                    headerView.setVisibility(View.GONE);
                    contentBg.setVisibility(View.GONE);
                    overFakeHead.setVisibility(View.GONE);
                    cleanOverFragment.onEnterAnimEnd();
                } catch (Exception e) {
                }
            }
        });

        titleAnimSet.setDuration(600);

        titleAnimSet.playTogether(translationAnim, alphaAnim);

        titleAnimSet.start();
    }

    private void initViews() {
        cornerDecorate = findViewById(R.id.fl_corner_decorate);
        overFakeHead = findViewById(R.id.view_over_fake_head);
        descText = findViewById(R.id.tv_clean_desc);
        contentBg = findViewById(R.id.view_content_bg);
        titleLayout = findViewById(R.id.rl_page_title);
        stopButton = findViewById(R.id.btn_stop);
        aniView = findViewById(R.id.ani_view);

        PressedRippleLayout backBtn = findViewById(R.id.prl_back);
        backBtn.setOnClickListener(this);

        PressedRippleLayout settingsBtn = findViewById(R.id.prl_setting);
        settingsBtn.setVisibility(View.GONE);

        titleText = findViewById(R.id.junk_title_txt);
        titleText.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        // The screen opens in the scanning stage, where a tap on the button stops the scan.
        stopButton.setTag(STOP_TAG);
        titleText.setShadowLayer(0, 0, 0, 0);
        titleText.setText(getString(R.string.patch_clean));

        // Runs before the scan starts in onCreate, because startAnim and the tint code read
        // maskHeight and maskView.
        initMaskView();

        divider = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.ll_bottom);

    }

    private void initScanManager() {
        scanManager = new PatchCleanManager(this);

    }

    private void onCleanRequested(Boolean pass) {
        // needRefresh is set whenever the check passes, even if showCleaningFragment returns early
        // because nothing is selected.
        if (pass == Boolean.TRUE) {
            showCleaningFragment();
            TopCleanFragment.needRefresh = true;
        }
    }

    private void initMaskView() {
        int height = CleanPrefs.getStatusBarHeight();
        // With no status-bar height there is no translucent bar and no mask, and maskView stays
        // null.
        if (height <= 0) {
            return;
        }

        CleanPrefs.setStatusBarTranslucent(this, true);
        CleanPrefs.setStatusBarMode(this, false);

        maskHeight = height;

        maskView = super.findViewById(R.id.mask_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                maskView.getLayoutParams();
        params.height = height;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(params);

    }

    /**
     * Puts the button back into the scanning stage: stop text, style 105, STOP_TAG and no running
     * button animation.
     */
    private void resetStopButton() {
        if (stopButton != null) {
            stopButton.setText(getString(R.string.bt_stop));
            stopButton.setStyle(105);
            stopButton.setTag(STOP_TAG);
            stopButton.getAnimHelper().cancel();
        }
    }

    /**
     * The button, divider and bottom bar are shown or hidden together, and the button's animation
     * is cancelled in both cases.
     */
    private void setBottomVisible(boolean visible) {
        if (stopButton != null) {
            stopButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            stopButton.getAnimHelper().cancel();
        }

        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void openScanPage() {
        showScanFragment();
    }

    private void updateCleanAllButton() {
        // With no manager, the label shows a zero size instead of failing.
        long sizeSum = scanManager == null ? 0L : scanManager.getSelectedSize();
        stopButton.setText(String.format(getString(R.string.patch_clean_all), FileSizeFormatter.format(sizeSum)));
        stopButton.setStyle(113);
        stopButton.getAnimHelper().start();
    }

    private void showCleaningFragment() {
        if (this.isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }

        // If a cleaning fragment already exists, cleaning is under way and a second tap adds
        // nothing.
        Fragment cleaning = getSupportFragmentManager().findFragmentByTag(CLEANING_FRAGMENT_TAG);
        if (cleaning != null) {
            return;
        }
        cleanedSize = scanManager.getSelectedSize();
        // When nothing is selected, the stage, the flag and the button stay unchanged.
        if (cleanedSize == 0) {
            return;
        }
        PatchCleaningNewFragment fragment = PatchCleaningNewFragment.newInstance(cleanedSize);
        fragment.setStateListener(this);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_full_content, fragment, CLEANING_FRAGMENT_TAG)
                .commitAllowingStateLoss();

        // The stage flag and tag change only after the commit is queued; while CLEANING_TAG is
        // set, later taps are only logged.
        cleaningShown = true;
        stopButton.setTag(CLEANING_TAG);
        stopButton.setText(getString(R.string.bt_cleaning));
        stopButton.getAnimHelper().cancel();
    }

    private void showCleanedFragment() {
        if (this.isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        Fragment cleaned = getSupportFragmentManager().findFragmentByTag(CLEANED_FRAGMENT_TAG);
        if (cleaned != null) {
            return;
        }

        stopButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        // The blue tint is applied again after 100 ms, and the isFinishing check keeps it off a
        // finishing activity.
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    titleLayout.setBackgroundResource(R.color.main_blue);
                    if (null != maskView) {
                        maskView.setBackgroundResource(R.color.main_blue);
                    }
                }
            }, 100);
        }

        // Replaces the scan fragment in the same container, then starts the header animation for
        // the new fragment.
        PatchCleanOverFragment fragment = PatchCleanOverFragment.newInstance(cleanedSize);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, fragment, CLEANED_FRAGMENT_TAG)
                .commitAllowingStateLoss();

        showCleanOver(fragment);
    }

    private void showScanFragment() {
        if (this.isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        // Nothing is added until the manager has a result, and an existing scan fragment is kept.
        if (scanManager != null && scanManager.getJunkResult() != null) {

            Fragment scanned = getSupportFragmentManager().findFragmentByTag(SCANNED_FRAGMENT_TAG);
            if (scanned != null) {
                return;
            }

            PatchCleanScanFragment fragment = PatchCleanScanFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, fragment, SCANNED_FRAGMENT_TAG)
                    .commitAllowingStateLoss();

            // Showing the scan list returns the screen to the stage before cleaning.
            cleaningShown = false;
        }
    }

    @SuppressLint("NewApi")
    private void updateBackgroundBySize(long curSize) {
        // The thresholds are 30 MiB (31,457,280 bytes) and 300 MiB. The transitions are inherited
        // fields, and the tint only moves upward: 400 MiB selects heavy, and a later smaller value
        // leaves heavy in place because no branch accepts heavyTransition as its starting point.
        // Each change sets the title and mask backgrounds and runs both over 1000 ms.
        if (curSize <= 30 * 1024 * 1024) {
            // The light tint is applied only when no tint has been set yet.
            if (currentTransition == null) {
                currentTransition = lightTransition;
                titleLayout.setBackground(currentTransition);
                if (null != maskView) {
                    maskView.setBackground(lightMaskTransition);
                }
                lightTransition.startTransition(1000);
                lightMaskTransition.startTransition(1000);
            }
        } else if (curSize <= 300 * 1024 * 1024) {
            if (currentTransition == null || currentTransition == lightTransition) {
                currentTransition = mediumTransition;
                titleLayout.setBackground(currentTransition);
                if (null != maskView) {
                    maskView.setBackground(mediumMaskTransition);
                }
                mediumTransition.startTransition(1000);
                mediumMaskTransition.startTransition(1000);
            }
        } else {
            if (currentTransition == null || currentTransition == mediumTransition || currentTransition == lightTransition) {
                currentTransition = heavyTransition;
                titleLayout.setBackground(currentTransition);
                if (null != maskView) {
                    maskView.setBackground(heavyMaskTransition);
                }
                heavyTransition.startTransition(1000);
                heavyMaskTransition.startTransition(1000);
            }
        }
    }
}
