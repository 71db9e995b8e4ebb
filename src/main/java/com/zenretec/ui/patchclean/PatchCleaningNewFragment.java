/*
 * Reuses CleaningNewFragment's page and, in onCreate, starts deleting the selected leftovers of
 * scan 7 on a new thread.
 */
package com.zenretec.ui.patchclean;

import android.os.Bundle;

import com.lorvono.PatchJunkResult;
import com.lorvono.ScanManager;
import com.zenretec.ui.dumpclean.main.CleaningNewFragment;

/** The patch clean's cleaning page: deletes the selected leftovers of scan 7 while the size counts down. */
public class PatchCleaningNewFragment extends CleaningNewFragment {

    public static PatchCleaningNewFragment newInstance(long size) {
        PatchCleaningNewFragment fragment = new PatchCleaningNewFragment();
        // Borrows the arguments a plain CleaningNewFragment would get for this size, so the base
        // class finds the keys it expects.
        fragment.setArguments(CleaningNewFragment.newInstance(size, false).getArguments());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PatchJunkResult result = (PatchJunkResult) ScanManager.getScanResult(7);
        if (result != null) {
            // The deletion runs off the main thread; with no stored result, nothing is deleted.
            new Thread(result::deleteSelected).start();
        }
    }
}
