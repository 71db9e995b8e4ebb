package com.zenretec.ui.patchclean;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvono.FileSizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

/** The patch clean's result page: the size cleaned, or that nothing was found. */
public class PatchCleanOverFragment extends DefaultCleanOverFragment {
    private View headRootView;
    private boolean showHeadRoot = true;

    public static PatchCleanOverFragment newInstance(long size) {
        PatchCleanOverFragment fragment = new PatchCleanOverFragment();
        fragment.setArguments(fragment.createArguments(size, 0L));
        return fragment;
    }

    @Override
    protected View inflateCleanOverView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, container, false);
        ((TextView) view.findViewById(R.id.tv_clean_desc)).setText(deleteSize == 0 ? getString(R.string.patch_clean_none)
                : getString(R.string.cleaned_patch, FileSizeFormatter.format(deleteSize)));
        headRootView = view.findViewById(R.id.head_root_view);
        headRootView.setVisibility(showHeadRoot ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    protected String getPageType() {
        return "patchClean";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.patch_clean);
    }

    @Override
    public void hideHeadRoot() {
        showHeadRoot = false;
    }

    @Override
    public void showHeadRoot() {
        if (isAdded() && headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
        }
    }
}
