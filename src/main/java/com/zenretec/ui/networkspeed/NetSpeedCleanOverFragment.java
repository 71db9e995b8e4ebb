/*
 * A DefaultCleanOverFragment with its own result text, page type and title; newInstance builds its
 * arguments through the base class's createArguments.
 */
package com.zenretec.ui.networkspeed;

import android.view.View;

import com.lorvono.FileSizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

/** The network optimisation's result page: the download speed the test measured. */
public class NetSpeedCleanOverFragment extends DefaultCleanOverFragment {

    /** speed: bytes per second. */
    public static NetSpeedCleanOverFragment newInstance(long speed, long size) {
        NetSpeedCleanOverFragment fragment = new NetSpeedCleanOverFragment();
        fragment.setArguments(fragment.createArguments(size, speed));
        return fragment;
    }

    @Override
    protected View inflateCleanOverView() {
        // cleanCount is read as a byte count, formatted by FileSizeFormatter, and "/s" is appended
        // to make it a rate.
        return inflateResultView(getString(R.string.net_speed_optimized, FileSizeFormatter.format(cleanCount) + "/s"));
    }

    @Override
    protected String getPageType() {
        // The page type string is how the base class identifies this result page.
        return "netAcceleration";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.net_speed_title);
    }
}
