/*
 * The clean tab's header page. On each resume it checks setup and storage access, observes scan 4
 * and starts it, then paints the current state at once. Every status change refreshes the size
 * text and forwards scanning or finished to the DispatchCleanView held in the activity's
 * CleanFragmentViewModel. The static flags carry state between screens, and the observer is
 * dropped on pause.
 */
package com.zenretec.ui.home.clean.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.lorvono.AppContext;
import com.lorvono.FileSizeFormatter;
import com.lorvono.PermissionUtils;
import com.lorvono.ScanManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.zenretec.R;
import com.zenretec.ui.home.clean.DispatchCleanView;
import com.zenretec.ui.home.clean.viewmodel.CleanFragmentViewModel;

/**
 * The home page's clean header: runs the main junk scan (id 4) once the user has agreed and storage may be read,
 * shows the junk found, and drives the clean tab (DispatchCleanView) with the scan's progress and end.
 * cleanStarted is set once a junk clean has started.
 */
public class TopCleanFragment extends Fragment implements ScanTaskObserver {
    /**
     * Static, so it is shared by every instance and outlives this fragment.
     */
    public static boolean cleanStarted;
    /** Set once a clean has run, so that the header shows the storage anew. */
    public static boolean needRefresh;
    /** Whether the header has been shown in this home screen. */
    public static boolean topCleanShown;
    /**
     * The ScanManager task id this header observes and starts.
     */
    private static final int SCAN_ID = 4;
    private TextView sizeText, unitText, stateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_clean, container, false);
        sizeText = view.findViewById(R.id.tv_top_size);
        unitText = view.findViewById(R.id.tv_top_unit);
        stateText = view.findViewById(R.id.tv_top_state);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, including the case without permission below.
        topCleanShown = true;
        // Without setup or storage access, the header only shows the permission text and neither
        // observes nor starts a scan.
        if (!AppContext.isInitialized() || !PermissionUtils.hasStoragePermission()) {
            stateText.setText(R.string.top_clean_no_permission);
            return;
        }
        // Consumed once: the cached result of scan 4 is cleared before the scan is started again.
        if (needRefresh) {
            needRefresh = false;
            ScanManager.clearCache(SCAN_ID);
        }
        // The observer is registered before the start so no status change is missed.
        ScanManager.registerObserver(SCAN_ID, this);
        ScanManager.startScan(SCAN_ID);
        // Paints the state straight away, for example a scan that finished before this resume.
        onScanTaskStatusChange();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so a paused header gets no callbacks.
        ScanManager.unregisterObserver(SCAN_ID, this);
    }

    @Override
    public void onScanTaskStatusChange() {
        // Callbacks may come while the fragment is detached, when its views and activity must not
        // be used.
        if (!isAdded()) {
            return;
        }
        IScanResult result = ScanManager.getScanResult(SCAN_ID);
        // With no result yet, the header shows a size of 0.
        long size = result == null ? 0 : result.getSize();
        // The number and the unit come back as two strings, for the two text views.
        String[] parts = FileSizeFormatter.formatSizeParts(size);
        sizeText.setText(parts[0]);
        unitText.setText(parts[1]);
        MutableLiveData<DispatchCleanView> data = CleanFragmentViewModel.getDispatchViewData(getActivity());
        // The clean tab's view may not be set yet, so only the header updates then.
        DispatchCleanView view = data == null ? null : data.getValue();
        if (ScanManager.isScanning(SCAN_ID)) {
            stateText.setText(R.string.top_clean_scanning);
            if (view != null) {
                view.startScanAnim();
                view.refreshScanSize(size);
            }
        } else if (ScanManager.isScanFinished(SCAN_ID)) {
            stateText.setText(R.string.top_clean_found);
            if (view != null) {
                view.stopScanAnim();
                view.showScanStopView(size);
                view.onScanEnd();
            }
        }
    }
}
