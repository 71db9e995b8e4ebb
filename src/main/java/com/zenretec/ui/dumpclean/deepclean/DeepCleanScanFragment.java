/*
 * Builds its whole view in code: a floating-group expandable list over the groups of the stored
 * scan result with id 6. The adapter gets a main-thread handler. When the adapter posts message
 * 257, the fragment calls the host's onStatusChange, provided the host implements
 * OnSelectStatusListener.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvono.JunkScanResult;
import com.lorvono.ScanManager;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;

/** The deep scan's groups (scan 6) in DeepCleanExpandableListViewAdapter; a change of selection is told to the host. */
public class DeepCleanScanFragment extends BaseFragment {

    public static DeepCleanScanFragment newInstance() {
        return new DeepCleanScanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FloatingGroupExpandableListView list = new FloatingGroupExpandableListView(requireContext(), null);
        // Passing null removes the platform's default group arrow.
        list.setGroupIndicator(null);
        Handler handler = new Handler(Looper.getMainLooper(), message -> {
            // The instanceof check is also false for a detached fragment, because getActivity is
            // null then.
            if (message.what == 257 && getActivity() instanceof OnSelectStatusListener) {
                ((OnSelectStatusListener) getActivity()).onStatusChange();
            }
            // Every message is reported as handled, so other codes are simply dropped.
            return true;
        });
        // The cast assumes the result stored under id 6 is a JunkScanResult.
        JunkScanResult result = (JunkScanResult) ScanManager.getScanResult(6);
        DeepCleanExpandableListViewAdapter adapter = new DeepCleanExpandableListViewAdapter(requireActivity(), result.getJunkGroups(), handler);
        list.setAdapter(adapter);
        // This must follow setAdapter, because expanding groups works through the list's adapter.
        adapter.expandRememberedGroups(list);
        return list;
    }
}
