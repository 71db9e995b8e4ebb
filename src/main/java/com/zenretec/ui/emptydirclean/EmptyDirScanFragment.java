/*
 * Shows a scan animation and a percent counter rolling from 0 to 100 while a ScanProgressHelper
 * runs. It calls the listener's onScanFinish only once the roll has reached 100 and ScanManager
 * reports the scan finished. notifyIfFinished is called from both sides, the roll's updates and
 * scanCompleted, so whichever comes later triggers it. A scan that ends before the roll waits for
 * the roll, and a slower scan fires when scanCompleted arrives.
 */
package com.zenretec.ui.emptydirclean;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.ScanManager;
import com.lorvono.ScanProgressHelper;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.widget.NumberRollTextView;

public class EmptyDirScanFragment extends BaseFragment implements EmptyDirCleanView {
    private NumberRollTextView progressText;
    /**
     * Set once the roll reaches 100 or an update fails.
     */
    private boolean scanDone = false;
    private ScanProgressHelper scanner;
    private EmptyDirScanListener listener;
    private static final String SCAN_TAG = "scan_fragment";
    private LottieAnimationView animationView;

    private void startScan() {
        scanner = new ScanProgressHelper(this);
        scanner.start();
    }

    private void notifyIfFinished() {
        if (scanDone && ScanManager.isScanFinished(15)) {
            if (listener != null) {
                listener.onScanFinish();
            }
        }
    }

    private void initViews(View rootView) {
        if (rootView == null) {
            return;
        }
        animationView = rootView.findViewById(R.id.lottie_anim_view_scan);
        progressText = rootView.findViewById(R.id.tv_scan_progress);
    }

    private void onAnimationUpdate(ValueAnimator animator) {
        if (!isAdded()) {
            return;
        }
        if (animator == null) {
            return;
        }
        try {
            float animatedValue = (float) animator.getAnimatedValue();
            if (progressText != null) {
                // Shows one decimal place: a value of 42.37 appears as 42.4.
                progressText.setText(String.format("%.1f", Double.parseDouble(animatedValue + "")));
            }
            // Only a value of exactly 100 marks the roll done.
            if (animatedValue == 100) {
                scanDone = true;
                notifyIfFinished();
            }

        } catch (Throwable throwable) {
            // A failing update still marks the roll done so the flow can move on.
            scanDone = true;
            notifyIfFinished();
        }
    }

    public static EmptyDirScanFragment newInstance() {
        EmptyDirScanFragment fragment = new EmptyDirScanFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void startProgressAnimation() {
        progressText.startRoll(0, 100.0f, 4000, this::onAnimationUpdate);
    }

    public void setListener(EmptyDirScanListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_empty_dir_scan, container, false);
        initViews(rootView);
        startScan();
        // Needs progressText, which initViews sets above.
        startProgressAnimation();
        return rootView;
    }

    @Override
    public void scanCompleted() {
        notifyIfFinished();
    }
}
