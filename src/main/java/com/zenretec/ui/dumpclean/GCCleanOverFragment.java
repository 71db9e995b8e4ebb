/*
 * Result screen shown after the main junk clean, built on DefaultCleanOverFragment. Creating it
 * posts a finished clean event and marks the result as shown. Inflating its view writes the freed
 * size into an HTML description and shows or hides the head area according to a flag. hideHeadRoot
 * and showHeadRoot can set that flag before or after the view exists. It also drops the first
 * recommendation of type 5 from the list it receives.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvono.AppContext;
import com.lorvono.CleanEvent;
import com.lorvono.RecommendItem;
import com.lorvono.CleanStateHolder;
import com.lorvono.FileSizeFormatter;
import com.zenretec.R;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GCCleanOverFragment extends DefaultCleanOverFragment {

    private View headRootView;
    /**
     * Kept apart from the view, so a hide or show called before inflation still applies when the
     * view is built.
     */
    private boolean showHeadRoot = true;

    public static GCCleanOverFragment newInstance(long size) {
        GCCleanOverFragment fragment = new GCCleanOverFragment();
        // Only the deleted size is supplied; the second argument is 0.
        fragment.setArguments(fragment.createArguments(size, 0L));
        return fragment;
    }

    @Override
    protected View inflateCleanOverView() {
        View convertView = LayoutInflater.from(getActivity()).inflate(
                R.layout.common_clean_over_result, container, false);

        if (getArguments() != null)
            deleteSize = getArguments().getLong(KEY_DELETE_SIZE);

        View decorView = convertView.findViewById(R.id.fl_corner_decorate);
        if (decorView != null) {
            decorView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        headRootView = convertView.findViewById(R.id.head_root_view);
        headRootView.setVisibility(showHeadRoot ? View.VISIBLE : View.GONE);

        String[] stringSize = FileSizeFormatter.formatSizeParts(deleteSize);
        // Only an exact number-and-unit pair is used, joined with no space, so "12.5" and "MB"
        // become "12.5MB". Any other result leaves the layout's own text in place.
        if (stringSize != null && stringSize.length == 2) {
            String size = stringSize[0];
            String unit = stringSize[1];
            String title = AppContext.getContext().getString(R.string.gc_clean_result_desc, size + unit);
            TextView textView = convertView.findViewById(R.id.tv_clean_desc);
            // Parsed as HTML so that markup in the resource string is rendered.
            textView.setText(Html.fromHtml(title));
        }
        return convertView;
    }

    @Override
    protected String getPageType() {
        return "clean";
    }

    @Override
    protected String getTitle() {
        return "主垃圾清理";
    }

    @Override
    protected void removeHiddenItems(List<RecommendItem> items) {
        //移除第一个类型为 5 的 item
        if (items != null && items.size() > 0) {
            // Removing through the iterator deletes during the loop without a
            // ConcurrentModificationException. The break limits removal to the first match, and
            // null entries are skipped.
            Iterator<RecommendItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                RecommendItem item = iterator.next();
                if (   item != null
                        && 5 == item.type) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void hideHeadRoot() {
        showHeadRoot = false;
        if (headRootView != null) {
            headRootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHeadRoot() {
        showHeadRoot = true;
        // The view is left alone while the fragment is not attached or before its view exists.
        if (isAdded() && headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
            refreshHeadView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Posted on the default EventBus as soon as the fragment is created, before any view
        // exists.
        CleanEvent cleanEvent = new CleanEvent();
        cleanEvent.type = "clean";
        cleanEvent.finished = true;
        EventBus.getDefault().post(cleanEvent);

        CleanStateHolder.cleanOverShown = true;
    }
}
