/*
 * Runs a junk scan-and-clean screen through four phases: scanning, a finished scan with selectable
 * results, cleaning, and a cleaned result. Each phase is a tagged fragment swapped into
 * fl_content, except cleaning, which goes into fl_full_content. Scan progress arrives through the
 * MainCleanView callbacks (updateData, refreshListView, startAnim, stopAnim), which return early
 * once cleaning is true. The cleaning fragment reports back through onCleaningAnimStart,
 * onCleaningAnimEnd and onDisplayCleanOverFragment. The stop button's tag, together with the
 * scanFinished and cleaning flags and the static TopCleanFragment.cleanStarted, decides what a
 * click or a back press does.
 */
package com.zenretec.ui.dumpclean.main;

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
import androidx.fragment.app.Fragment;

import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.lorvono.ARouterUtils;
import com.lorvono.JunkScanManager;
import com.lorvono.FileSizeFormatter;
import com.lorvono.ViewAnimUtil;
import com.lorvono.CleanLogger;
import com.lorvono.TimeHelper;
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
import com.lorvono.ResultRouter;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.ui.widget.PressedRippleLayout;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.ui.dumpclean.BaseCleanOverFragment;
import com.zenretec.ui.dumpclean.CleanSetActivity;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.GCCleanOverFragment;
import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.widget.DetainTipDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SilverActivity extends BaseCleanActivity implements View.OnClickListener, ScanFinishFragment.OnScanFinishFragmentInteractionListener, OnCleaningFragmentStateListener, BaseCleanOverFragment.UpdateTitleCallback, MainCleanView {

    private static final String CLEANED_FRAGMENT_TAG = "cleanedF";
    private static final String CLEANING_FRAGMENT_TAG = "cleaningF";
    private static final String CLEANING_TAG = "cleaning";
    /**
     * Mode key passed to every static ScanManager query here; getCleanMode returns it, and
     * onBackPressed compares fromSource against it.
     */
    public static final int CLEAN_MODE = 4;
    public static final String FROM_KEY = "from";
    private static final String SCANNED_FRAGMENT_TAG = "scannedF";
    private static final String SCANNING_TAG = "scanning";
    /**
     * Boolean intent extra; when true, checkStartState goes straight to cleaning if the scan
     * result already holds junk groups.
     */
    public static final String SHOW_START_CLEAN_KEY = "key_show_start_clean";
    private static final String SCAN_FINISH_TAG = "scanFinish";
    private static final String STOP_TAG = "stop";
    private View animView;
    /**
     * Set by startAnim and cleared by stopAnim, so the status-bar height is added to animView's
     * height once per run.
     */
    private boolean animRunning = false;
    private TextView cleanDescText;
    /**
     * Size selected when cleaning starts, taken from getSelectedSize; it is passed to the cleaning
     * and result fragments and saved in onCleaningAnimEnd, and resetAndShowCleaned sets it to -1.
     */
    private long cleanSize;
    private AnimatorSet contentAnimSet;
    private View contentBg;
    private View cornerDecorate;

    private View divider;
    private View fakeHead;
    /**
     * Created with the thread that builds the activity; onDestroy drops every pending callback,
     * including the delayed result and colour runnables.
     */
    private Handler handler = new Handler();
    /**
     * Holds the finished flag of the latest CleanEvent whose type is "clean".
     */
    private boolean isCleaned;
    private JunkScanManager scanManager;
    private CapsuleButton stopButton;
    private TextView junkTitleText;
    private FrameLayout titleLayout;
    private AnimatorSet titleAnimSet;
    private View maskView;
    /**
     * Status-bar height stored by initMaskView; it stays 0 when that height is not positive, so
     * startAnim and stopAnim then change nothing.
     */
    private int maskHeight;

    /**
     * Read from the FROM_KEY extra in initData, -1 when absent; the detain dialog on back press
     * needs it to equal CLEAN_MODE.
     */
    public int fromSource = -1;

    private LinearLayout bottomLayout;

    /**
     * True after the scan-finish fragment is shown and false again once cleaning starts;
     * onBackPressed needs it true to offer the detain dialog.
     */
    private boolean scanFinished = false;
    /**
     * True once the cleaning fragment is shown and cleared when the scanning or scan-finish
     * fragment is shown; while true, the scan callbacks and checkStartState leave the screen
     * alone.
     */
    private boolean cleaning = false;

	/**
	 * Returns true only if the time since the last clean is at most 180000, the
	 * "clean_result_cache" pref is true, and no refresh is pending. Otherwise it clears both flags
	 * before returning false, so later calls also return false until the pref is set again.
	 * Example: lastCleanTime 200000 gives needRescan true, so the flags are reset and false is
	 * returned.
	 */
	private boolean isCleanResultFresh() {

		long lastCleanTime = TimeHelper.getTimeSinceLastClean(this, System.currentTimeMillis());
		boolean cleanCacheResult = PrefUtil.getBoolean(this, "clean_result_cache", false);
		boolean isCleanAnimState = CleanCacheStore.getInstance(AppContext.getContext()).isRefreshPending();
		boolean needRescan = lastCleanTime > 180000L || !cleanCacheResult || isCleanAnimState;
		if (needRescan) {
			CleanCacheStore.getInstance(AppContext.getContext()).setRefreshPending(false);
			PrefUtil.putBoolean(SilverActivity.this, "clean_result_cache", false);
			return false;
		}
		return true;
	}

	/**
	 * Returns null when nothing carries the scanning tag; the cast relies on showScanningFragment
	 * being the only place that uses that tag.
	 */
	private ScanningFragment findScanningFragment() {
        Fragment scanningFragment = getSupportFragmentManager().findFragmentByTag(SCANNING_TAG);
        if (scanningFragment != null) {
            return (ScanningFragment) scanningFragment;
        }
        return null;
    }

    /**
     * Slides the content container up while the title fades in over 600 ms. On start, it tells the
     * fragment, shows the gradient background and the cleaned-size text, and runs a second 600 ms
     * set on the fake head. On end, it puts the content back at zero offset, hides the temporary
     * views and calls onEnterAnimEnd. A null fragment skips everything.
     */
    private void playResultAnimation(DefaultCleanOverFragment cleanOverFragment) {
        if (cleanOverFragment == null) {
            return;
        }
        View content = super.findViewById(R.id.ll_content_parent);
        if (titleLayout != null) {
            titleLayout.setBackgroundResource(R.color.main_blue);
        }
        if (maskView != null) {
            maskView.setBackgroundResource(R.color.main_blue);
        }
        // Starts the content pushed down by its own height and ends it offset by the fake head's
        // height; onAnimationEnd then snaps it to 0. Example: a 1600 px content with a 200 px fake
        // head moves from 1600 to 200, then to 0.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(content, "translationY", content.getHeight(), fakeHead.getHeight());
        translationYAnimator.setInterpolator(new DecelerateInterpolator());
        View junkTitle = super.findViewById(R.id.junk_title_content);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(junkTitle, "alpha", 0.0f, 1.0f);
        View cornerView = super.findViewById(R.id.view_silver_corner_decorate);
        cornerView.setVisibility(View.VISIBLE);
        // Cancelling the previous set keeps two runs from driving the same views at once.
        if (titleAnimSet != null) {
            titleAnimSet.cancel();
        }
        titleAnimSet = new AnimatorSet();
        titleAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (!isFinishing() && cleanOverFragment != null) {
                    try {
                        cleanOverFragment.onEnterAnimStart();
                        contentBg.setBackground(ContextCompat.getDrawable(SilverActivity.this, R.drawable.scan_gradient_blue));
                        contentBg.setVisibility(View.VISIBLE);
                        SilverActivity.this.findViewById(R.id.img_result_head_bg).setVisibility(View.INVISIBLE);

                        String[] cleanSizeStrings = FileSizeFormatter.formatSizeParts(cleanSize);
                        // The text is set only when the formatter returns exactly a number part
                        // and a unit part; any other result leaves the previous text in place.
                        if (cleanSizeStrings != null && cleanSizeStrings.length == 2) {
                            String size = cleanSizeStrings[0];
                            String unit = cleanSizeStrings[1];
                            cleanDescText.setText(SilverActivity.this.getString(R.string.cleaned_junk, size + unit));
                        }

                        cornerDecorate.setVisibility(View.GONE);
                        if (contentAnimSet != null) {
                            contentAnimSet.cancel();
                        }
                        contentAnimSet = new AnimatorSet();
                        // The fake head rises from 30 dp below its place to 0 while fading in, and
                        // it is hidden again when the set ends.
                        ObjectAnimator translationY = ObjectAnimator.ofFloat(fakeHead, "translationY", DensityUtil.dp2px(30.0f), 0.0f);
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(fakeHead, "alpha", 0.0f, 1.0f);
                        contentAnimSet.setDuration(600);
                        contentAnimSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                fakeHead.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (isFinishing()) {
                                    return;
                                }
                                fakeHead.setVisibility(View.GONE);
                            }
                        });
                        contentAnimSet.playTogether(translationY, alpha);
                        contentAnimSet.start();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Skips touching views and the fragment once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                try {
                    content.setTranslationY(0.0f);
                    cornerView.setVisibility(View.GONE);
                    contentBg.setVisibility(View.GONE);
                    fakeHead.setVisibility(View.GONE);
                    cleanOverFragment.onEnterAnimEnd();
                } catch (Exception e) {
                }
            }
        });

        titleAnimSet.setDuration(600L);
        titleAnimSet.playTogether(translationYAnimator, alphaAnimator);
        titleAnimSet.start();
    }

    /**
     * Must run before checkStartState, which needs scanManager.
     */
    private void initData() {
        scanManager = new JunkScanManager(this);
        if (getIntent() != null) {
            fromSource = getIntent().getIntExtra(FROM_KEY, -1);
        }
    }

    /**
     * Replaces whatever occupies fl_content; commitAllowingStateLoss lets this run even after the
     * state has been saved.
     */
    private void showScanningFragment() {
        ScanningFragment scanningFragment = ScanningFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, scanningFragment, SCANNING_TAG).commitAllowingStateLoss();
        cleaning = false;
    }

    /**
     * Returns without change if the activity is finishing, a cleaning fragment already exists, or
     * nothing is selected. cleanSize is captured before the fragment is built so it carries the
     * selected size. The "cleaning" tag matches neither branch in onClick, so the button does
     * nothing while cleaning runs.
     */
    private void showCleaningFragment() {
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(CLEANING_FRAGMENT_TAG) != null) {
            return;
        }
        List<JunkChild> junkList = scanManager.getSelectedJunkChildren();
        if (junkList == null || junkList.size() == 0) {
            return;
        }
        cleanSize = scanManager.getSelectedSize();
        CleaningNewFragment cleaningFragment = CleaningNewFragment.newInstance(cleanSize, false);
        cleaningFragment.setStateListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_full_content, cleaningFragment, CLEANING_FRAGMENT_TAG).commitAllowingStateLoss();
        scanFinished = false;
        cleaning = true;
        stopButton.setTag(CLEANING_TAG);
        stopButton.setText(getString(R.string.bt_cleaning));
        stopButton.getAnimHelper().cancel();
    }

    /**
     * Clean button of the detain dialog: dismisses it, then hands onCleanConfirmed to
     * ARouterUtils.checkVipSimple as the callback. A null dialog does nothing.
     */
    private void onDetainStartClean(DetainTipDialog dialog, View view) {
        if (dialog != null) {
            dialog.dismiss();
            ARouterUtils.checkVipSimple(this, getClass().getSimpleName(), enter -> onCleanConfirmed(enter));
        }
    }

    /**
     * Must run after setContentView. The button starts with the stop tag, so a first click stops a
     * running scan.
     */
    private void initViews() {
        this.cornerDecorate = super.findViewById(R.id.fl_corner_decorate);
        this.fakeHead = super.findViewById(R.id.view_over_fake_head);
        this.cleanDescText = super.findViewById(R.id.tv_clean_desc);
        this.contentBg = super.findViewById(R.id.view_content_bg);
        this.titleLayout = super.findViewById(R.id.rl_page_title);
        this.stopButton = super.findViewById(R.id.btn_stop);
        this.animView = super.findViewById(R.id.ani_view);
        PressedRippleLayout backLayout = super.findViewById(R.id.prl_back);
        PressedRippleLayout settingLayout = super.findViewById(R.id.prl_setting);
        backLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        this.junkTitleText = super.findViewById(R.id.junk_title_txt);
        this.junkTitleText.setOnClickListener(this);
        this.stopButton.setOnClickListener(this);
        this.stopButton.setTag(STOP_TAG);
        // A zero radius with a transparent colour removes any text shadow from the title.
        this.junkTitleText.setShadowLayer(0.0f, 0.0f, 0.0f, 0x0);
        this.initMaskView();
        this.divider = super.findViewById(R.id.divider);
        this.bottomLayout = super.findViewById(R.id.ll_bottom);
    }

    /**
     * Only a Boolean.TRUE result starts cleaning and marks TopCleanFragment.cleanStarted, which
     * afterwards suppresses the detain dialog on back press; null or false leaves the screen
     * unchanged.
     */
    private void onCleanConfirmed(Boolean enter) {
        if (enter == Boolean.TRUE) {
            showCleaningFragment();
            TopCleanFragment.cleanStarted = true;
        }
    }

    /**
     * Exit button of the detain dialog: dismisses it and closes the screen.
     */
    private void onDetainExit(DetainTipDialog dialog, View view) {
        if (dialog != null) {
            dialog.dismiss();
            this.finish();
        }
    }

    /**
     * Sets cleanSize to -1 before the result fragment is created from it.
     */
    private void resetAndShowCleaned() {
        if (isFinishing()) {
            return;
        }
        this.cleanSize = -1;
        this.stopAnim();
        this.showCleanedFragment();
    }

    /**
     * Puts the button back into stop mode; the stop tag makes the next click stop a running scan.
     */
    private void showStopButton() {
        if (stopButton != null) {
            stopButton.setText(getString(R.string.bt_stop));
            stopButton.setStyle(105);
            stopButton.setTag(STOP_TAG);
            stopButton.getAnimHelper().cancel();
        }
    }

    /**
     * Shows or hides the stop button, divider and bottom bar together, and cancels the button
     * animation either way.
     */
    private void setCleaningViewsVisible(boolean isVisible) {
        if (stopButton != null) {
            stopButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            stopButton.getAnimHelper().cancel();
        }
        if (divider != null) {
            divider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts only when the status-bar height is positive: it makes the status bar translucent and
     * sizes mask_view to cover it. Otherwise maskView stays null and maskHeight stays 0, which is
     * why other methods null-check maskView. The cast needs mask_view's parent to be a
     * LinearLayout.
     */
    private void initMaskView() {
        int maskHeight = CleanPrefs.getStatusBarHeight();
        if (maskHeight <= 0) {
            return;
        }
        CleanPrefs.setStatusBarTranslucent(this, true);
        CleanPrefs.setStatusBarMode(this, false);
        this.maskHeight = maskHeight;
        maskView = super.findViewById(R.id.mask_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        layoutParams.height = maskHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(layoutParams);
    }

    /**
     * Shows the formatted junk size in the tip. The first listener exits and the second starts
     * cleaning; the three statistic events are attached in the order click-next, show,
     * click-clean.
     */
    private void showDetainDialog(long cleanSize) {
        String sizeText = FileSizeFormatter.format(cleanSize);
        String desc = AppContext.getContext().getString(R.string.clean_result_detain_tip, sizeText);
        DetainTipDialog dialog = new DetainTipDialog(this)
                .setTip(desc);
        dialog.setOnButtonClickListeners(v -> onDetainExit(dialog, v), v -> onDetainStartClean(dialog, v))
                .setStatisticEvents(new StatisticEvent.Builder().setActionId("click").setType("detainDialog").setPageName("scanFinish")
                                .setPosition("next").build(),
                        new StatisticEvent.Builder().setActionId("show").setType("detainDialog").setPageName("scanFinish")
                                .build(),
                        new StatisticEvent.Builder().setActionId("click").setType("detainDialog").setPageName("scanFinish")
                                .setPosition("clean").build());
        dialog.show();
    }

    /**
     * Chooses the starting phase. Without a scan result, it does nothing. With the start-clean
     * extra, an empty group list clears the cached scan and resumes scanning, and a non-empty list
     * goes straight to cleaning. Otherwise, a finished scan shows its result and an unfinished one
     * shows the scanning fragment, unless cleaning is already under way.
     */
    private void checkStartState() {
        if (scanManager == null || scanManager.getScanResult() == null) {
            return;
        }
        if (getIntent() != null && getIntent().getBooleanExtra(SHOW_START_CLEAN_KEY, false)) {
            List<JunkGroup> junkGroups = scanManager.getScanResult().getJunkGroups();
            if (junkGroups == null || junkGroups.size() == 0) {
                if (ScanManager.hasCache(CLEAN_MODE)) {
                    ScanManager.clearCache(CLEAN_MODE);
                }
                scanManager.resume();
                return;
            }
            animView.clearAnimation();
            animView.setVisibility(View.GONE);
            showCleaningFragment();
            return;
        }
        if (cleaning) {
            return;
        }
        if (ScanManager.isScanFinished(CLEAN_MODE)) {
            animView.clearAnimation();
            animView.setVisibility(View.GONE);
            showScanFinishFragment();
        } else {
            showScanningFragment();
        }
    }

    /**
     * Labels the button with the currently selected size (0 without a scan manager) and starts its
     * attention animation; refreshListView sets the scan-finish tag right after calling this.
     */
    private void updateCleanAllButton() {
        long size = scanManager == null ? 0 : scanManager.getSelectedSize();
        stopButton.setText(String.format(getString(R.string.pic_clean_all), FileSizeFormatter.format(size)));
        stopButton.setStyle(113);
        stopButton.getAnimHelper().start();
    }

	/**
	 * A fresh result shows the cleaned screen after 1000 ms; otherwise ResultRouter.restartScan
	 * runs. isCleanResultFresh clears its flags as a side effect, so a second call right after
	 * returns false.
	 */
	private void scheduleStartAnim() {
		if (isCleanResultFresh()) {
			if (handler != null) {
				handler.postDelayed(() -> resetAndShowCleaned(), 1000L);
			}
		}else{
			ResultRouter.restartScan();
		}
	}

	/**
	 * Returns early if finishing or if a result fragment is already present. It hides the bottom
	 * controls, turns the title and mask blue 100 ms later, puts the result fragment into
	 * fl_content with cleanSize, and starts the entrance animation straight after the commit.
	 */
	private void showCleanedFragment() {
		if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
			return;
		}
		if (getSupportFragmentManager().findFragmentByTag(CLEANED_FRAGMENT_TAG) != null) {
			return;
		}
		stopButton.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					titleLayout.setBackgroundResource(R.color.main_blue);
					if (maskView != null) {
						maskView.setBackgroundResource(R.color.main_blue);
					}
				}
			}, 100L);
		}
		GCCleanOverFragment cleanOverFragment = GCCleanOverFragment.newInstance(cleanSize);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, cleanOverFragment, CLEANED_FRAGMENT_TAG)
				.commitAllowingStateLoss();
		playResultAnimation(cleanOverFragment);
		CleanLogger.logCleanResultShow();
	}


	/**
	 * Needs a scan result and no existing scan-finish fragment. It hands the fragment the junk
	 * groups and total size, then marks the scan finished and not cleaning.
	 */
	private void showScanFinishFragment() {
		if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
			return;
		}
		if (scanManager == null || scanManager.getScanResult() == null) {
			return;
		}
		if (getSupportFragmentManager().findFragmentByTag(SCANNED_FRAGMENT_TAG) != null) {
			return;
		}
		ScanFinishFragment scanFinishFragment = ScanFinishFragment.newInstance();
		long junkSize = scanManager.getScanResult().getSize();
		scanFinishFragment.setJunkGroups(scanManager.getScanResult().getJunkGroups());
		scanFinishFragment.setJunkSize(junkSize);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, scanFinishFragment, SCANNED_FRAGMENT_TAG)
				.commitAllowingStateLoss();
		scanFinished = true;
		cleaning = false;
	}

    /**
     * Moves the title, mask and scanning head through colour tiers by size: at most 31457280 (30 *
     * 1024 * 1024) is light, at most 314572800 (300 * 1024 * 1024) is medium, above that is heavy.
     * Tiers only step upward, and currentTransition blocks a repeat or a lower tier. Example: 50M
     * after light switches to medium, and a later 20M changes nothing. onResume resets
     * currentTransition to null.
     */
    @SuppressLint("NewApi")
    private void updateBackgroundTransition(long size) {
        ScanningFragment scanningFragment = findScanningFragment();
        if (scanningFragment == null) {
            return;
        }
        if (size <= 31457280L) { // <= 30M
            // Light starts only when no tier has started yet.
            if (currentTransition == null) {
                currentTransition = lightTransition;
                scanningFragment.setHeadTransition(lightHeadTransition, 1000);
                titleLayout.setBackground(lightTransition);
                if (maskView != null) {
                    maskView.setBackground(lightMaskTransition);
                }
                lightTransition.startTransition(1000);
				lightMaskTransition.startTransition(1000);
            }
        } else if (size <= 314572800L) { // <= 300M
            if (currentTransition == null || currentTransition == lightTransition) {
                currentTransition = mediumTransition;
                scanningFragment.setHeadTransition(mediumHeadTransition, 1000);
                titleLayout.setBackground(mediumTransition);
                if (maskView != null) {
                    maskView.setBackground(mediumMaskTransition);
                }
                mediumTransition.startTransition(1000);
				mediumMaskTransition.startTransition(1000);

			}
        } else { // > 300M
            if (currentTransition == null || currentTransition == mediumTransition || currentTransition == lightTransition) {
                currentTransition = heavyTransition;
                scanningFragment.setHeadTransition(heavyHeadTransition, 1000);
                titleLayout.setBackground(heavyTransition);
                if (maskView != null) {
                    maskView.setBackground(heavyMaskTransition);
                }
                heavyTransition.startTransition(1000);
				heavyMaskTransition.startTransition(1000);

			}
        }
    }

    /**
     * Relabels the clean button each time the selection changes, so its size matches the checked
     * items.
     */
    @Override
    public void onSelectionChanged() {
        updateCleanAllButton();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getCleanMode() {
        return CLEAN_MODE;
    }

    /**
     * Shows the detain dialog instead of leaving when all of these hold: the scan is finished, the
     * screen was opened from CLEAN_MODE, cleaning has not started, and the total size exceeds the
     * threshold in MB times 1024 * 1024. Example: a threshold of 50 means more than 52428800.
     */
    @Override
    public void onBackPressed() {
        if (scanFinished && scanManager != null && scanManager.getScanResult() != null && fromSource == CLEAN_MODE && !TopCleanFragment.cleanStarted && scanManager.getScanResult().getSize() > CleanLogger.getDetainThresholdMb() * 1024 * 1024L) {
            showDetainDialog(scanManager.getScanResult().getSize());
            return;
        }
        super.onBackPressed();
    }

    /**
     * Does nothing once the activity is destroyed or no result exists. When checked items exist,
     * it removes them from the result, stores a copy with cleanSize in CleanCacheStore, saves the
     * size and starts the background service. CleanOverEvent is posted and the cleaning fragment
     * removed whether or not items existed.
     */
    @Override
    public void onCleaningAnimEnd() {
        if (ActivityUtils.isActivityDestroyed(this) || scanManager == null || scanManager.getScanResult() == null) {
            return;
        }
        List processedJunks = scanManager.getScanResult().getCheckedItems();
        if (processedJunks != null) {
            scanManager.getScanResult().removeCheckedItems();
            CleanCacheStore.getInstance(AppContext.getContext()).setCleanResult(new CleanResultEvent(new ArrayList<>(processedJunks), cleanSize));
            PrefUtil.saveCleanedSize(this, cleanSize);
            BackgroundDoSomethingService.start(AppContext.getContext(), "", "");
        }
        EventBus.getDefault().post(new CleanOverEvent());
        removeFragmentByTag(CLEANING_FRAGMENT_TAG);
    }

    /**
     * Removes the scan-finish fragment and hides the bottom controls as the cleaning animation
     * begins.
     */
    @Override
    public void onCleaningAnimStart() {
        stopAnim();
        removeFragmentByTag(SCANNED_FRAGMENT_TAG);
        setCleaningViewsVisible(false);
    }

    @Override
    public void onClick(View v) {
        // The button's tag decides the action: "stop" halts a running scan, "scanFinish" runs the
        // VIP check before cleaning, and any other tag does nothing.
        switch (v.getId()) {
            case R.id.btn_stop:
                if (v.getTag() == null) {
                    return;
                }
                String tagStr = v.getTag().toString();
                if (STOP_TAG.equals(tagStr)) {
                    if (ScanManager.isScanning(CLEAN_MODE)) {
                        ScanManager.stopScan(CLEAN_MODE);
                    }
                    return;
                } else if (SCAN_FINISH_TAG.equals(tagStr)) {
                    ARouterUtils.checkVipSimple(this, getClass().getSimpleName(), enter -> onCleanConfirmed(enter));
                }
                break;
            // Tapping the title behaves like the back button, including the detain dialog.
            case R.id.junk_title_txt:
            case R.id.prl_back:
                onBackPressed();
                break;
            case R.id.prl_setting:
                startActivity(new Intent(this, CleanSetActivity.class));
                break;
        }
    }

    /**
     * Removing the saved fragment state before super.onCreate stops old fragments from being
     * restored, so checkStartState rebuilds the phase from scratch. initViews and initData must
     * both come before checkStartState, which uses animView, stopButton and scanManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_silver);
        initViews();
        initData();
        checkStartState();
		CleanLogger.logPageCreate();
        CleanLogger.logPageShow();
    }

    /**
     * Unregisters from EventBus, releases the scan manager, cancels the button and result
     * animations, and drops pending handler callbacks so no delayed runnable touches views
     * afterward.
     */
    @Override
    protected void onDestroy() {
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
        if (contentAnimSet != null) {
            contentAnimSet.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onDisplayCleanOverFragment() {
        showCleanedFragment();
    }

    /**
     * Delivered on the main thread; only events of type "clean" update isCleaned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanEvent event) {
        if (event != null && "clean".equals(event.type)) {
            this.isCleaned = event.finished;
        }
    }

    /**
     * Pauses the scan manager while the screen is hidden; onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (scanManager != null) {
            scanManager.pause();
        }
    }

    /**
     * When a refresh is pending, it clears the flag, resets currentTransition so the colour tiers
     * start over, paints the title and mask with the starting colour, and restores the stop button
     * before scheduleStartAnim. Because the flag is already cleared, isCleanResultFresh then
     * decides only by time and the pref.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CleanCacheStore.getInstance(AppContext.getContext()).isRefreshPending()) {
            CleanCacheStore.getInstance(AppContext.getContext()).setRefreshPending(false);
            currentTransition = null;

            int startColor = ContextCompat.getColor(AppContext.getContext(), R.color.main_blue_new1);
            titleLayout.setBackgroundColor(startColor);
            if (maskView != null) {
                maskView.setBackgroundColor(startColor);
            }

            showStopButton();
            scheduleStartAnim();
        }
        if (scanManager != null) {
            scanManager.resume();
        }
    }

    /**
     * Ignored while cleaning. A finished scan with a non-zero size shows the scan-finish fragment
     * and arms the button with the scan-finish tag; a finished scan with size 0 goes straight to
     * the result. While scanning, it ensures the scanning fragment exists and refreshes its items.
     */
    @Override
    public void refreshListView() {
        if (cleaning) {
            return;
        }
        if (ActivityUtils.isActivityDestroyed(this) || scanManager == null) {
            return;
        }
        if (ScanManager.isScanFinished(CLEAN_MODE)) {
            if (scanManager.getScanResult() != null && scanManager.getScanResult().getSize() != 0L) {
                showScanFinishFragment();
                updateCleanAllButton();
                stopButton.setTag(SCAN_FINISH_TAG);
                return;
            }
            showCleanedFragment();
            return;
        }
        ScanningFragment scanningFragment = findScanningFragment();
        if (scanningFragment == null) {
            showScanningFragment();
            // The commit is asynchronous, so this lookup can still return null, and the item
            // update is then skipped until the next call.
            scanningFragment = findScanningFragment();
        }
        if (scanningFragment != null) {
            scanningFragment.updateJunkItems();
        }
    }

    @Override
    public void startAnim() {
        // Ignored while cleaning, when animView is absent, when the activity is destroyed, or
        // while a run is already active.
        if (cleaning) {
            return;
        }
        if (animView == null || ActivityUtils.isActivityDestroyed(this) || animRunning) {
            return;
        }
        animRunning = true;
        // The status bar height is added to the view's height so the animation also covers the
        // mask area. The animRunning guard keeps it from being added twice while the animation
        // runs, and stopAnim takes it off again.
        animView.getLayoutParams().height += maskHeight;
        animView.requestLayout();
        animView.setVisibility(View.VISIBLE);
        ViewAnimUtil.startScanAnim(this, animView);
    }

    @Override
    public void stopAnim() {
        // Acts only while animView is visible; it removes the height that startAnim added and
        // allows the next startAnim.
        if (cleaning) {
            return;
        }
        if (animView != null && !ActivityUtils.isActivityDestroyed(this) && animView.getVisibility() == View.VISIBLE) {
            animView.clearAnimation();
            animView.setVisibility(View.GONE);
            animView.getLayoutParams().height -= maskHeight;
            animRunning = false;
        }
    }

    /**
     * Splits the size into display parts, updates the colour tier and shows the progress text;
     * nothing happens without a scanning fragment or while cleaning.
     */
    @Override
    public void updateData(long size) {
        if (cleaning) {
            return;
        }
        if (ActivityUtils.isActivityDestroyed(this) || scanManager == null) {
            return;
        }
        String[] sizeStrings = FileSizeFormatter.formatSizeParts(size);
        ScanningFragment scanningFragment = findScanningFragment();
        if (scanningFragment != null) {
            scanningFragment.setSizeText(sizeStrings);
            updateBackgroundTransition(size);
            scanningFragment.setProgressText(scanManager.getProgressText());
        }
    }

    @Override
    public void updateTitle() {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        if (junkTitleText != null) {
            junkTitleText.setText(R.string.btn_junk_clean);
        }
    }

    /**
     * A colour of 0 is ignored. The current tier transition's colour filter is cleared before the
     * title and mask are set to a solid colour.
     */
    @Override
    public void updateTitleColor(int color) {
        if (titleLayout == null || color == 0) {
            return;
        }
        titleLayout.clearAnimation();
        if (currentTransition != null) {
            currentTransition.mutate().clearColorFilter();
        }
        titleLayout.setBackgroundColor(color);
        if (maskView != null) {
            maskView.setBackgroundColor(color);
        }
    }
}
