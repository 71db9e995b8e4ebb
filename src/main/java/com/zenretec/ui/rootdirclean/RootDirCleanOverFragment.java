/*
 * Result page for the root-directory clean, built on DefaultCleanOverFragment. It inflates the
 * shared result layout, fills the description with the freed size, and gives the base class this
 * page's title and page type. It also drops one recommendation type from the list it is given.
 */
package com.zenretec.ui.rootdirclean;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvono.AppContext;
import com.lorvono.RecommendItem;
import com.lorvono.CollectionUtils;
import com.lorvono.FileSizeFormatter;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

public class RootDirCleanOverFragment extends DefaultCleanOverFragment {

    /**
     * Stores cleanSize in the fragment arguments through createArguments before the fragment is
     * handed out.
     */
    public static RootDirCleanOverFragment newInstance(long cleanSize) {
        RootDirCleanOverFragment cleanOverFragment = new RootDirCleanOverFragment();
        Bundle bundle = cleanOverFragment.createArguments(cleanSize, 0);
        cleanOverFragment.setArguments(bundle);
        return cleanOverFragment;
    }

    @Override
    protected View inflateCleanOverView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, container, false);
        View decorateLayout = view.findViewById(R.id.fl_corner_decorate);
        if (decorateLayout != null) {
            decorateLayout.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        // deleteSize comes from the base class. The number and unit are joined with no space, put
        // into the gc_clean_result_desc string, and the result is parsed as HTML.
        String[] records = FileSizeFormatter.formatSizeParts(deleteSize);

        if (records != null && records.length == 2) {
            String size = records[0];
            String unit = records[1];
            String desc = AppContext.getContext().getString(R.string.gc_clean_result_desc, size + unit);
            TextView descText = view.findViewById(R.id.tv_clean_desc);
            descText.setText(Html.fromHtml(desc));
        }
        refreshHeadView();
        return view;
    }

    @Override
    protected void removeHiddenItems(List<RecommendItem> arrayList) {
        if (CollectionUtils.isEmpty(arrayList)) {
            return;
        }
        Iterator<RecommendItem> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            RecommendItem item = iterator.next();
            if (item != null && 40 == item.type) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    protected String getTitle() {
        return "根目录扫描";
    }

    @Override
    protected String getPageType() {
        return "rootDirClean";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left empty, so this page does nothing when asked to show or hide the head root.
     */
    @Override
    public void showHeadRoot() {
    }

    @Override
    public void hideHeadRoot() {
    }

    @Override
    public void onViewCreated(View inflate, Bundle savedInstanceState) {
        super.onViewCreated(inflate, savedInstanceState);
        // Logs the finish-page view once the view exists.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("rootDir").setPageName("finish").build());
    }
}
