package com.zenretec.ui.networkspeed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvono.FileSizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

/** The network optimisation's result page: the download speed the test measured. */
public class NetSpeedCleanOverFragment extends DefaultCleanOverFragment {
    private View headRootView;
    private boolean showHeadRoot = true;

    /** speed: bytes per second. */
    public static NetSpeedCleanOverFragment newInstance(long speed, long size) {
        NetSpeedCleanOverFragment fragment = new NetSpeedCleanOverFragment();
        fragment.setArguments(fragment.createArguments(size, speed));
        return fragment;
    }

    @Override
    protected View inflateCleanOverView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, container, false);
        ((TextView) view.findViewById(R.id.tv_clean_desc)).setText(
                getString(R.string.net_speed_optimized, FileSizeFormatter.format(cleanCount) + "/s"));
        headRootView = view.findViewById(R.id.head_root_view);
        headRootView.setVisibility(showHeadRoot ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    protected String getPageType() {
        return "netAcceleration";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.net_speed_title);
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
