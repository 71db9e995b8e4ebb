/*
 * Builds the result page shown after a video cleanup: newInstance puts the cleaned size into the
 * fragment arguments, and inflateCleanOverView inflates a result header whose text comes from
 * setCleanDescription. removeHiddenItems drops recommendation entries of type 4 from the list it
 * is given. hideHeadRoot only sets a flag that inflation reads, while showHeadRoot refreshes and
 * reveals a header that already exists, so their effect depends on whether the view has been
 * inflated yet. Each creation also posts a finished CleanEvent on the default EventBus.
 */
package com.zenretec.ui.videoclean.view;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvono.AppContext;
import com.lorvono.CleanEvent;
import com.lorvono.RecommendItem;
import com.lorvono.FileSizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoCleanOverFragment extends DefaultCleanOverFragment {
    private View resultView;

    /**
     * Read only when the content view is inflated, so hideHeadRoot only takes effect if it is called
     * before inflateCleanOverView.
     */
    private boolean resultVisible = true;

    /**
     * A null view is ignored. A size of zero or below shows the no-cache message; otherwise the
     * first two strings from formatSizeParts are joined with no separator and placed into an HTML
     * string resource, which is then rendered.
     */
    public static void setCleanDescription(View view, long size) {
        if (view == null) {
            return;
        }
        TextView tvDesc = view.findViewById(R.id.tv_clean_desc);
        if (size <= 0) {
            tvDesc.setText(AppContext.getContext().getString(R.string.video_clean_no_cache));
            return;
        }
        String[] sizeText = FileSizeFormatter.formatSizeParts(size);
        tvDesc.setText(Html.fromHtml(AppContext.getContext().getString(R.string.video_clean_result_desc,
                sizeText[0] + sizeText[1])));
    }

    public static VideoCleanOverFragment newInstance(long sizeCleaned, long cost) {
        VideoCleanOverFragment fragment = new VideoCleanOverFragment();
        Bundle args = fragment.createArguments(sizeCleaned, cost);
        // Stores the cleaned size under an explicit key, in addition to what createArguments
        // writes into the bundle.
        args.putLong("bundle_key_delete_size", sizeCleaned);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View inflateCleanOverView() {
        resultView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, container, false);
        resultView.setVisibility(resultVisible ? View.VISIBLE : View.GONE);
        // The corner decoration may be absent from this layout, so a missing view is skipped
        // rather than dereferenced.
        View decorateView = resultView.findViewById(R.id.fl_corner_decorate);
        if (decorateView != null) {
            decorateView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        setCleanDescription(resultView, deleteSize);
        return resultView;
    }

    @Override
    protected String getPageType() {
        return "videoClean";
    }

    @Override
    protected String getTitle() {
        return "短视频清理";
    }

    @Override
    protected void removeHiddenItems(List<RecommendItem> items) {
        // A null or empty list returns at once with nothing changed.
        if (items == null || items.size() <= 0) {
            return;
        }
        Iterator<RecommendItem> it = items.iterator();
        while (it.hasNext()) {
            RecommendItem item = it.next();
            // Null entries are skipped, so they stay in the list.
            if (item == null) {
                continue;
            }
            if (4 == item.type) {
                it.remove();
            }
        }
    }

    @Override
    public void hideHeadRoot() {
        resultVisible = false;
    }

    @Override
    public void showHeadRoot() {
        // Does nothing before inflation or while the fragment is not added, so a header hidden
        // through hideHeadRoot stays hidden if this runs too early.
        if (!isAdded() || resultView == null) {
            return;
        }
        refreshHeadView();
        resultView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted on every creation, with the same type that getPageType returns.
        CleanEvent event = new CleanEvent();
        event.type = "videoClean";
        event.finished = true;
        EventBus.getDefault().post(event);
    }
}
