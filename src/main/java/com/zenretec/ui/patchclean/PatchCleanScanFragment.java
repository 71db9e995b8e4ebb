/*
 * Fills a ScanFinishFragment from the stored result of scan 7, and passes selection changes on to
 * a host that listens for them.
 */
package com.zenretec.ui.patchclean;

import com.lorvono.PatchJunkResult;
import com.lorvono.ScanManager;
import com.zenretec.ui.dumpclean.deepclean.OnSelectStatusListener;
import com.zenretec.ui.dumpclean.main.ScanFinishFragment;

/** The patch scan's list: the leftovers found (scan 7), as the junk clean lists its groups. */
public class PatchCleanScanFragment extends ScanFinishFragment {

    public static PatchCleanScanFragment newInstance() {
        PatchCleanScanFragment fragment = new PatchCleanScanFragment();
        PatchJunkResult result = (PatchJunkResult) ScanManager.getScanResult(7);
        // With no stored result, the fragment is returned without groups or a size.
        if (result != null) {
            fragment.setJunkGroups(result.getJunkGroups());
            fragment.setJunkSize(result.getSize());
        }
        return fragment;
    }

    @Override
    protected void onSelectionChanged() {
        // Hosts that do not implement OnSelectStatusListener are not told of selection changes.
        if (getActivity() instanceof OnSelectStatusListener) {
            ((OnSelectStatusListener) getActivity()).onStatusChange();
        }
    }
}
