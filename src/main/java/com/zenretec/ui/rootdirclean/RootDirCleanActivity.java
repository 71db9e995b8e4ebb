/*
 * Runs the clean half of the root-directory flow inside fl_container. RootDirCleanFragment lists
 * the scan result first. If any bytes are selected, CleaningNewFragment plays its animation next.
 * RootDirCleanOverFragment then shows the result while the chosen files are deleted on a worker.
 * onClean stores the chosen items and size in cleanItems and cleanSize, which showCleanOver and
 * deleteCleanItems read later. The mask view and title bar change with each step: orange on the
 * list, hidden during the animation and blue on the result page.
 */
package com.zenretec.ui.rootdirclean;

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

public class RootDirCleanActivity extends BaseActivity implements RootDirScanListener,
        OnCleaningFragmentStateListener {

    private FrameLayout container;
    private View maskView;
    private TitleBar titleBar;

    /**
     * This is the same list object the fragment passed to onClean, not a copy. It is set there,
     * then emptied and nulled once deletion has run.
     */
    private ArrayList<ScanItem> cleanItems;
    /**
     * Total bytes selected, passed to the result page. It is 0 when nothing was chosen or only
     * zero-byte items were chosen.
     */
    private long cleanSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root_dir_clean);
        initViews();
        applyStatusBarPadding();
        showCleanFragment();
    }

    private void initViews() {
        maskView = findViewById(R.id.mask_view);
        maskView.setBackgroundResource(R.color.clean_bg_red);
        titleBar = (TitleBar) findView(R.id.title_bar);
        container = (FrameLayout) findView(R.id.fl_container);
        titleBar.setOnTitleClickListener(this::onBackClick);
    }

    /**
     * Runs only when a positive status bar height is known. It makes the status bar translucent
     * and grows the mask view to that height, so the title bar sits below the status bar. The cast
     * needs the mask view's parent to be a LinearLayout.
     */
    private void applyStatusBarPadding() {
        int statusBarHeight = CleanPrefs.getStatusBarHeight();
        if (statusBarHeight <= 0) return;

        CleanPrefs.setStatusBarTranslucent(this, true);
        CleanPrefs.setStatusBarMode(this, false);

        maskView = findViewById(R.id.mask_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        params.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(params);
    }

    private void showCleanFragment() {
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
            maskView.setBackgroundResource(R.color.clean_bg_orange);
        }
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setBackgroundResource(R.color.clean_bg_orange);
        }
        // The fragment calls onClean on this listener, possibly from its own onCreateView when
        // there is nothing to list, so the listener is set before the transaction is committed.
        RootDirCleanFragment fragment = new RootDirCleanFragment();
        fragment.setListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, fragment, "cleanFragment")
                .commitAllowingStateLoss();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onScanFinish() {
        // 扫描结束，不做事
    }

    @Override
    public void onClean(long selectSize, ArrayList<ScanItem> selectItems) {
        // Drops the call once the activity is destroyed, since every branch below starts a
        // fragment transaction.
        if (ActivityUtils.isActivityDestroyed(this)) return;

        // Because this is the fragment's own selectedItems list, clearing it in deleteCleanItems
        // also empties the fragment's selection list.
        this.cleanItems = selectItems;
        this.cleanSize = selectSize;

        // With nothing selected, or only items of 0 bytes, the cleaning animation is skipped and the
        // result page shows at once; those items (empty folders, empty files) are deleted here.
        if (selectSize == 0 || selectItems == null || selectItems.size() == 0) {
            showCleanOver(true);
            runDeleteInBackground();
        } else {
            // The cleaning animation fills the page, so the mask and title bar stay hidden until
            // showCleanOver brings them back in blue.
            if (maskView != null) maskView.setVisibility(View.GONE);
            if (titleBar != null) titleBar.setVisibility(View.GONE);
            CleaningNewFragment fragment = CleaningNewFragment.newInstance(selectSize, false);
            fragment.setStateListener(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, fragment, "cleanningF")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCleaningAnimStart() {
        // do nothing
    }

    @Override
    public void onCleaningAnimEnd() {
        // do nothing
    }

    @Override
    public void onDisplayCleanOverFragment() {
        // Reached through the state listener set on CleaningNewFragment. The result page appears
        // first, and deletion starts right after.
        if (ActivityUtils.isActivityDestroyed(this)) return;
        showCleanOver(true);
        runDeleteInBackground();
    }

    /**
     * Swaps in the result page for cleanSize. With animation, it slides the container from one
     * screen height below up to 0 over 600 ms and makes it visible as the slide starts. It returns
     * early if initViews never set the container.
     */
    public void showCleanOver(boolean withAnimation) {
        if (container == null) {
            return;
        }
        RootDirCleanOverFragment fragment = RootDirCleanOverFragment.newInstance(cleanSize);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, fragment, "AppPermissionCleanOverFragment")
                .commitAllowingStateLoss();

        if (maskView != null) {
            maskView.setBackgroundResource(R.color.main_blue);
            maskView.setVisibility(View.VISIBLE);
        }
        if (titleBar != null) {
            titleBar.setBackgroundResource(R.color.main_blue);
            titleBar.setVisibility(View.VISIBLE);
        }

        if (!withAnimation) {
            container.setVisibility(View.VISIBLE);
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", ScreenUtils.getScreenHeight(), 0);
            animator.setDuration(600);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (RootDirCleanActivity.this.container == null) return;
                    RootDirCleanActivity.this.container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // do nothing
                }
            });
            // If the animator fails to start, the container's offset is set to 0 so the result
            // page is not left off-screen.
            try {
                animator.start();
            } catch (Throwable throwable) {
                container.setTranslationY(0);
            }
        }
    }

    /**
     * Deletion is handed to ThreadUtils.execute. The result page is already showing, so it does
     * not wait for the files to be removed.
     */
    private void runDeleteInBackground() {
        ThreadUtils.execute(this::deleteCleanItems);
    }

    /**
     * Deletes each item's path with FileDeleter, skipping null items and null or empty paths.
     * Clearing and nulling cleanItems afterwards means a second call deletes nothing.
     */
    private void deleteCleanItems() {
        if (cleanItems != null) {
            for (ScanItem item : cleanItems) {
                if (item == null || TextUtils.isEmpty(item.path)) {
                    continue;
                }
                File file = new File(item.path);
                FileDeleter.delete(file);
            }
            cleanItems.clear();
            cleanItems = null;
        }
    }
}
