/*
 * onCreateView builds a ScrollView around a vertical LinearLayout and reads the size and count
 * from the arguments. It then adds the subclass header, one row per recommendation title left
 * after removeHiddenItems, and sends a show statistic. Subclasses make their arguments with
 * createArguments and build their header with inflateResultView. The host drives the header's
 * visibility through onEnterAnimStart and onEnterAnimEnd.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvono.RecommendItem;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * A clean's result page: the subclass's header (inflateCleanOverView) over the features it recommends
 * (R.array.clean_over_recommend, less those removeHiddenItems takes out). The header is hidden while the
 * host's enter animation runs.
 */
public abstract class DefaultCleanOverFragment extends BaseCleanOverFragment {
    /**
     * Argument keys shared by createArguments and onCreateView.
     */
    protected static final String KEY_DELETE_SIZE = "bundle_key_delete_size", KEY_CLEAN_COUNT = "bundle_key_clean_count";
    /** The page's rows: the header, then the recommendations. */
    protected LinearLayout container;
    protected long deleteSize;
    /** The count that the page reports, from createArguments. */
    protected long cleanCount;

    protected Bundle createArguments(long deleteSize, long cleanCount) {
        Bundle args = new Bundle();
        args.putLong(KEY_DELETE_SIZE, deleteSize);
        args.putLong(KEY_CLEAN_COUNT, cleanCount);
        return args;
    }

    protected abstract View inflateCleanOverView();

    /** The statistics type of the page. */
    protected abstract String getPageType();

    protected abstract String getTitle();

    /**
     * Hook for subclasses to drop entries from the list in place before the rows are made; the
     * default keeps them all.
     */
    protected void removeHiddenItems(List<RecommendItem> items) {
    }

    /** The header of inflateResultView, hidden while the enter animation runs. */
    private View headRootView;
    /**
     * Remembered so that a header inflated after hideHeadRoot still starts hidden.
     */
    private boolean showHeadRoot = true;

    /** The common result header (common_clean_over_result) with its text. */
    protected View inflateResultView(CharSequence desc) {
        // Inflated against container so it gets LinearLayout params; container is built before the
        // subclass header is asked for.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, container, false);
        ((TextView) view.findViewById(R.id.tv_clean_desc)).setText(desc);
        headRootView = view.findViewById(R.id.head_root_view);
        headRootView.setVisibility(showHeadRoot ? View.VISIBLE : View.GONE);
        return view;
    }

    public void hideHeadRoot() {
        // For example, onEnterAnimStart before the view exists sets this false. inflateResultView
        // then creates the header GONE, and onEnterAnimEnd shows it.
        showHeadRoot = false;
        if (headRootView != null) {
            headRootView.setVisibility(View.GONE);
        }
    }

    public void showHeadRoot() {
        showHeadRoot = true;
        // isAdded skips the view change when the fragment is no longer attached, but the flag is
        // still kept.
        if (isAdded() && headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
        }
    }

    /** Brings the header up to date once it shows again. */
    protected void refreshHeadView() {
    }

    public void onEnterAnimStart() {
        hideHeadRoot();
    }

    public void onEnterAnimEnd() {
        showHeadRoot();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        scroll.setContentDescription(getTitle());
        container = new LinearLayout(requireContext());
        container.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(container);
        // Without arguments, deleteSize keeps its current value, 0 on a new fragment, while
        // cleanCount is set to 0.
        if (getArguments() != null) {
            deleteSize = getArguments().getLong(KEY_DELETE_SIZE);
        }
        cleanCount = getArguments() == null ? 0 : getArguments().getLong(KEY_CLEAN_COUNT);
        container.addView(inflateCleanOverView());
        String[] titles = getResources().getStringArray(R.array.clean_over_recommend);
        List<RecommendItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // The id is the title's index in the array, so it stays the same after
            // removeHiddenItems drops others.
            items.add(new RecommendItem(i, titles[i]));
        }
        removeHiddenItems(items);
        for (RecommendItem item : items) {
            // The root of R.layout.textview must be a TextView for this cast.
            TextView row = (TextView) inflater.inflate(R.layout.textview, container, false);
            row.setText(item.title);
            container.addView(row);
        }
        // Sent on every onCreateView, so a rebuilt view reports the page again.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType(getPageType())
                .setPageName("cleanFinish").build());
        return scroll;
    }
}
