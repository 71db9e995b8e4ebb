/*
 * Fills the common result header with gc_clean_result_desc, which holds the formatted cleaned size
 * and is read as HTML, and rounds the corners of its decoration. newInstance passes 0 as the clean
 * count.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.lorvono.CleanEvent;
import com.lorvono.FileSizeFormatter;
import com.zenretec.R;

import org.greenrobot.eventbus.EventBus;

/** The deep clean's result page: the size it cleaned over the recommendations; it tells the host the clean is done. */
public class DeepCleanOverFragment extends DefaultCleanOverFragment {

    public static DeepCleanOverFragment newInstance(long size) {
        DeepCleanOverFragment fragment = new DeepCleanOverFragment();
        fragment.setArguments(fragment.createArguments(size, 0L));
        return fragment;
    }

    @Override
    protected View inflateCleanOverView() {
        // deleteSize has already been read from the arguments when the base calls this from
        // onCreateView.
        View view = inflateResultView(Html.fromHtml(getString(R.string.gc_clean_result_desc, FileSizeFormatter.format(deleteSize))));
        view.findViewById(R.id.fl_corner_decorate).setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        return view;
    }

    @Override
    protected String getPageType() {
        return "deepclean";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.deep_clean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted from onCreate, so each creation of this fragment, including one rebuilt by the
        // fragment manager, posts a finished deepclean event.
        CleanEvent event = new CleanEvent();
        event.type = "deepclean";
        event.finished = true;
        EventBus.getDefault().post(event);
    }
}
