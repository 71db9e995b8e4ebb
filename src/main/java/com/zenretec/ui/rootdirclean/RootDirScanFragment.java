/*
 * Shows scan progress as a number rolled from 0 to 100 over 4000 ms and tells the listener when
 * the scan is done. Two conditions must both hold: the roll has ended (scanFinished), and
 * ScanManager reports scan 14 finished. checkScanFinish tests both at the roll's end and on each
 * scanCompleted call, so the hand-off waits for whichever of the two comes last.
 */
package com.zenretec.ui.rootdirclean;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.ScanProgressHelper;
import com.lorvono.ScanManager;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.widget.NumberRollTextView;

public class RootDirScanFragment extends BaseFragment implements RootDirCleanView {

    private static final String SCAN_TAG = "scan_fragment";
    private LottieAnimationView scanAnimView;
    private NumberRollTextView progressText;

    /**
     * Set once the progress roll reaches 100, or when reading a progress value throws.
     */
    private boolean scanFinished = false;

    private ScanProgressHelper scanAnimator;

    private RootDirScanListener listener;

    public static RootDirScanFragment newInstance() {
        RootDirScanFragment fragment = new RootDirScanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_root_dir_scan, container, false);
        initViews(view);
        initScanner();
        startProgressAnimation();
        return view;
    }

    @Override
    public void scanCompleted() {
        checkScanFinish();
    }

    private void initScanner() {
        scanAnimator = new ScanProgressHelper(this);
        scanAnimator.start();
    }

    private void checkScanFinish() {
        if (scanFinished && ScanManager.isScanFinished(14)) {
            if (listener != null) {
                listener.onScanFinish();
            }
        }
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }
        scanAnimView = view.findViewById(R.id.lottie_anim_view_scan);
        progressText = view.findViewById(R.id.tv_scan_progress);
    }

    private void startProgressAnimation() {
        progressText.startRoll(0.0f, 100.0f, 4000, this::onProgressUpdate);
    }

    /**
     * Ignores updates once the fragment is detached. Formats the value to one decimal: 42.37 shows
     * as 42.4 in a locale with a dot decimal separator. Only a value exactly equal to 100f counts
     * as the roll's end.
     */
    private void onProgressUpdate(ValueAnimator animation) {
        if (!isAdded() || animation == null) return;
        try {
            float value = (float) animation.getAnimatedValue();
            if (progressText != null) {
                String progressValue = String.format("%.1f", Double.parseDouble(value + ""));
                progressText.setText(progressValue);
            }
            if (value == 100f) {
                scanFinished = true;
                checkScanFinish();
            }
        } catch (Throwable e) {
            scanFinished = true;
            checkScanFinish();
        }
    }

    public void setListener(RootDirScanListener listener) {
        this.listener = listener;
    }
}
