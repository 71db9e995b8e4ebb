/*
 * Shows the result page after empty folders are cleaned. newInstance passes the cleaned count to
 * the base class's createArguments, and inflateCleanOverView formats the base class's deleteSize
 * into an HTML-styled description. The overrides supply the page type and title to the base class
 * and leave showing and hiding the head root as no-ops. They also log a show event and drop one
 * recommendation of type 39 from the list.
 */
package com.zenretec.ui.emptydirclean;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvono.AppContext;
import com.lorvono.RecommendItem;
import com.lorvono.CollectionUtils;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

public class EmptyDirCleanOverFragment extends DefaultCleanOverFragment {
    public static EmptyDirCleanOverFragment newInstance(long cleanedSize) {
        EmptyDirCleanOverFragment fragment = new EmptyDirCleanOverFragment();
        Bundle bundle = fragment.createArguments(cleanedSize, 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View inflateCleanOverView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, container, false);
        View cornerView = rootView.findViewById(R.id.fl_corner_decorate);
        if (cornerView != null) {
            cornerView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        // deleteSize is inserted as text into the string resource, and Html.fromHtml lets markup
        // in that resource style the result.
        String text = AppContext.getContext().getString(R.string.empty_dir_clean_result_desc, "" + deleteSize);
        ((TextView) rootView.findViewById(R.id.tv_clean_desc)).setText(Html.fromHtml(text));
        refreshHeadView();
        return rootView;
    }

    @Override
    protected String getPageType() {
        return "emptyDirClean";
    }

    @Override
    protected String getTitle() {
        return "空文件夹扫描";
    }

    @Override
    public void hideHeadRoot() {

    }

    @Override
    public void showHeadRoot() {

    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("emptyDir")
                .setPageName("finish")
                .build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void removeHiddenItems(List<RecommendItem> cleanedItems) {
        // Null or empty lists are left alone.
        if (CollectionUtils.isEmpty(cleanedItems)) {
            return;
        }
        // The iterator allows removal while walking. Null items are skipped, and break stops at
        // the first type 39 match, so at most one item is removed.
        Iterator<RecommendItem> iterator = cleanedItems.iterator();
        while (iterator.hasNext()) {
            RecommendItem item = iterator.next();
            if (item == null) {
                continue;
            }
            if (39 == item.type) {
                iterator.remove();
                break;
            }
        }
    }
}
