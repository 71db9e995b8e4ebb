package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvono.CleanEvent;
import com.lorvono.FileSizeFormatter;
import com.zenretec.R;

import org.greenrobot.eventbus.EventBus;

/** The deep clean's result page: the size it cleaned over the recommendations; it tells the host the clean is done. */
public class DeepCleanOverFragment extends DefaultCleanOverFragment {
    private View headRootView;
    private boolean showHeadRoot = true;

    public static DeepCleanOverFragment newInstance(long size) {
        DeepCleanOverFragment fragment = new DeepCleanOverFragment();
        fragment.setArguments(fragment.createArguments(size, 0L));
        return fragment;
    }

    @Override
    protected View inflateCleanOverView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, container, false);
        deleteSize = getArguments().getLong(KEY_DELETE_SIZE);
        view.findViewById(R.id.fl_corner_decorate).setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        headRootView = view.findViewById(R.id.head_root_view);
        headRootView.setVisibility(showHeadRoot ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tv_clean_desc)).setText(Html.fromHtml(getString(R.string.gc_clean_result_desc, FileSizeFormatter.format(deleteSize))));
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
    public void hideHeadRoot() {
        showHeadRoot = false;
    }

    @Override
    public void showHeadRoot() {
        if (isAdded() && headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CleanEvent event = new CleanEvent();
        event.type = "deepclean";
        event.finished = true;
        EventBus.getDefault().post(event);
    }
}
