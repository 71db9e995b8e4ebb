/*
 * Runs empty-folder cleaning in one container, starting with EmptyDirCleanFragment, whose onClean
 * hands back the chosen ScanItems. With none chosen, the result page follows at once. Otherwise
 * CleaningNewFragment runs, and when it calls onDisplayCleanOverFragment,
 * EmptyDirCleanOverFragment is shown and the stored paths are deleted on a background thread.
 * cleanItems and cleanedSize carry the choice between those steps. The mask view and title bar
 * turn red, then orange, then blue as the stages change.
 */
package com.zenretec.ui.emptydirclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvono.ActivityUtils;
import com.lorvono.CleanPrefs;
import com.lorvono.ScreenUtils;
import com.lorvono.FileDeleter;
import com.lorvono.ScanItem;
import com.lorvono.ThreadUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.main.CleaningNewFragment;
import com.zenretec.ui.dumpclean.main.OnCleaningFragmentStateListener;
import com.zenretec.ui.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;

public class EmptyDirCleanActivity extends BaseActivity implements EmptyDirScanListener
        , OnCleaningFragmentStateListener {

    /**
     * The same list object the list fragment passes to onClean, so clearing it after deletion also
     * empties that fragment's selection.
     */
    private ArrayList<ScanItem> cleanItems;
    private FrameLayout fragmentContainer;
    /**
     * The size given to onClean, which the list fragment sets to its selected item count; it is
     * passed on to the result page.
     */
    private long cleanedSize;
    private View maskView;
    private TitleBar titleBar;

    @Override
    public void onClean(long size, ArrayList<ScanItem> items) {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        cleanItems = items;
        cleanedSize = size;
        // When nothing was chosen, the result page is shown without the cleaning fragment and no
        // deletion is scheduled.
        if (size == 0 || items == null || items.size() == 0) {
            showCleanOver(true);
        } else {
            if (maskView != null) {
                maskView.setVisibility(View.GONE);
            }
            if (titleBar != null) {
                titleBar.setVisibility(View.GONE);
            }
            // The fragment reports back through onDisplayCleanOverFragment, which shows the result
            // page and starts the deletion.
            CleaningNewFragment fragment = CleaningNewFragment.newInstance(0, false);
            fragment.setStateListener(this);
            // commitAllowingStateLoss lets the swap go through even after the activity's state is
            // saved, at the cost of the change being lost on restore.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, fragment, "cleanningF")
                    .commitAllowingStateLoss();
        }
    }

    private void showCleaningView() {
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
            maskView.setBackgroundResource(R.color.clean_bg_orange);
        }
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setBackgroundResource(R.color.clean_bg_orange);
        }

        EmptyDirCleanFragment fragment = new EmptyDirCleanFragment();
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment, "cleanFragment")
                .commitAllowingStateLoss();

    }

    private void onTitleBack(View view) {
        finish();
    }

    private void initViews() {
        maskView = findViewById(R.id.mask_view);
        maskView.setBackgroundResource(R.color.clean_bg_red);
        titleBar = (TitleBar) findView(R.id.title_bar);
        fragmentContainer = (FrameLayout) findView(R.id.fl_container);
        titleBar.setOnTitleClickListener(this::onTitleBack);
    }

    /**
     * Runs on a ThreadUtils thread. Null items and empty paths are skipped, and each other path is
     * passed to FileDeleter. The list is then emptied and dropped, so a second run does nothing.
     */
    private void deleteEmptyDirs() {
        if (cleanItems != null) {
            for (ScanItem item : cleanItems) {
                if (item == null || TextUtils.isEmpty(item.path)) {
                    continue;
                }
                FileDeleter.delete(new File(item.path));
            }
            cleanItems.clear();
            cleanItems = null;
        }
    }

    private void deleteInBackground() {
        ThreadUtils.execute(this::deleteEmptyDirs);
    }

    /**
     * Skipped when no status bar height is known. Otherwise the bar turns translucent and the mask
     * is sized to the bar's height; the mask's parent must be a LinearLayout for the cast below.
     */
    private void adjustMaskHeight() {
        int statusBarHeight = CleanPrefs.getStatusBarHeight();
        if (statusBarHeight <= 0) {
            return;
        }
        CleanPrefs.setStatusBarTranslucent(this, true);
        CleanPrefs.setStatusBarMode(this, false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                (maskView = findViewById(R.id.mask_view)).getLayoutParams();
        layoutParams.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(layoutParams);
    }

    public void showCleanOver(boolean animationEnabled) {
        if (fragmentContainer == null) {
            return;
        }
        EmptyDirCleanOverFragment fragment = EmptyDirCleanOverFragment.newInstance(cleanedSize);
        getSupportFragmentManager().beginTransaction().
                replace(R.id.fl_container, fragment, "emptyDirCleanOverFragment").
                commitAllowingStateLoss();
        if (maskView != null) {
            maskView.setBackgroundResource(R.color.main_blue);
            maskView.setVisibility(View.VISIBLE);
        }

        if (titleBar != null) {
            titleBar.setBackgroundResource(R.color.main_blue);
            titleBar.setVisibility(View.VISIBLE);
        }

        if (!animationEnabled) {
            fragmentContainer.setVisibility(View.VISIBLE);
            return;
        }

        // Slides the container up from one screen height below to its resting place in 600 ms,
        // making it visible as the slide starts.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fragmentContainer,
                "translationY", ScreenUtils.getScreenHeight(), 0);
        objectAnimator.setDuration(600);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (fragmentContainer == null) {
                    return;
                }
                fragmentContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        try {
            objectAnimator.start();
        } catch (Throwable t) {
            fragmentContainer.setTranslationY(0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_dir_clean);
        // Finds the views first, because the two steps after it use maskView and titleBar.
        initViews();
        adjustMaskHeight();
        showCleaningView();
    }

    @Override
    public void onScanFinish() {

    }

    @Override
    public void onDisplayCleanOverFragment() {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        showCleanOver(true);
        // The result page is shown first, and the files are deleted on a background thread after
        // it.
        deleteInBackground();
    }

    @Override
    public void onCleaningAnimStart() {

    }

    @Override
    public void onCleaningAnimEnd() {

    }
}
