/*
 * Extends DefaultCleanOverFragment: newInstance stores the cleaned size with 0 as the second
 * value, and the result text depends on deleteSize.
 */
package com.zenretec.ui.patchclean;

import android.view.View;

import com.lorvono.FileSizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

/** The patch clean's result page: the size cleaned, or that nothing was found. */
public class PatchCleanOverFragment extends DefaultCleanOverFragment {

    public static PatchCleanOverFragment newInstance(long size) {
        PatchCleanOverFragment fragment = new PatchCleanOverFragment();
        fragment.setArguments(fragment.createArguments(size, 0L));
        return fragment;
    }

    @Override
    protected View inflateCleanOverView() {
        // A deleteSize of 0 shows patch_clean_none; any other value is formatted by
        // FileSizeFormatter into cleaned_patch.
        return inflateResultView(deleteSize == 0 ? getString(R.string.patch_clean_none)
                : getString(R.string.cleaned_patch, FileSizeFormatter.format(deleteSize)));
    }

    @Override
    protected String getPageType() {
        return "patchClean";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.patch_clean);
    }
}
