/*
 * Starts two things when the view is built: a progress helper for scan 10, and a 4000 ms number
 * roll from 0 to 100. Both end in notifyIfFinished, so whichever finishes last finds both
 * conditions true and tells the listener.
 */
package com.zenretec.ui.apppermissionclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvono.ScanManager;
import com.lorvono.ScanProgressHelper;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.widget.NumberRollTextView;

import java.util.Locale;

/** The permission scan's page: a 4 s count to 100 %; it reports the end once the count and scan 10 are both done. */
public class AppPermissionScanFragment extends BaseFragment {
    private AppPermissionScanListener scanListener;
    private boolean rollDone;

    public void setScanListener(AppPermissionScanListener scanListener) {
        this.scanListener = scanListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_permission_scan, container, false);
        NumberRollTextView progressText = rootView.findViewById(R.id.tv_scan_progress);
        new ScanProgressHelper(10, this::notifyIfFinished).start();
        progressText.startRoll(0, 100, 4000, animator -> {
            // Rounds to a whole percent, so 37.6 shows as 38%; Locale.US keeps the digits Western.
            progressText.setText(String.format(Locale.US, "%.0f%%", (float) animator.getAnimatedValue()));
            // The last frame has fraction 1, which marks the roll as done.
            if (animator.getAnimatedFraction() == 1) {
                rollDone = true;
                notifyIfFinished();
            }
        });
        return rootView;
    }

    private void notifyIfFinished() {
        // isAdded stops a report once the fragment has left its activity.
        if (rollDone && ScanManager.isScanFinished(10) && isAdded() && scanListener != null) {
            scanListener.onScanFinish();
        }
    }
}
