/*
 * Builds the WeChat and QQ page's rows below its head from a TencentContent. refreshData splits
 * the categories by kind: kind 1 items go into one CleanGroup row, which comes first, and all
 * other items become their own rows in content order. rows is a snapshot, so refreshData must run
 * again after the content changes. Binding sums the group's sizes and shows its clean button only
 * when every category in it has finished.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvono.CleanGroup;
import com.lorvono.CategoryItem;
import com.lorvono.FileSizeFormatter;
import com.lorvono.TencentCleanPresenter;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the WeChat and QQ page below its head: one row for the junk-file categories (kind 1),
 * cleaned together with one tap, then one row for each media category (kind 2), which opens its
 * files.
 */
public class TencentRecyclerViewAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final TencentContent content;
    private final Activity activity;
    /**
     * Mixed rows: at most one CleanGroup, first, then CategoryItems.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * A new group on every refresh; getGroup returns the current one.
     */
    private CleanGroup group;
    private OnItemClickListener listener;

    public TencentRecyclerViewAdapter(TencentCleanPresenter presenter, TencentContent content, Activity activity) {
        this.content = content;
        this.activity = activity;
        // Built in the constructor so counts and binding work before any refresh call.
        refreshData();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the rows from the content's categories. */
    public void refreshData() {
        rows.clear();
        group = new CleanGroup();
        List<CategoryItem> media = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            CategoryItem item = content.getItem(i);
            (item.getKind() == 1 ? group.items : media).add(item);
        }
        // Added only when not empty, so row 0 is either the group or the first media category.
        if (!group.items.isEmpty()) {
            rows.add(group);
        }
        rows.addAll(media);
    }

    /** The row's CleanGroup or CategoryItem, or null. */
    public Object getItemAt(int position) {
        // Out-of-range positions, negatives included, give null instead of throwing.
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    public CleanGroup getGroup() {
        return group;
    }

    @Override
    public int getRowCount() {
        // Counts rows, not content items; the kind 1 categories together take one row.
        return rows.size();
    }

    @NonNull
    @Override
    public ContentViewHolder createContentViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_tencent_clean, parent, false));
    }

    @Override
    public void bindContentViewHolder(@NonNull ContentViewHolder holder, int rowIndex) {
        View view = holder.itemView;
        Object row = rows.get(rowIndex);
        TextView name = view.findViewById(R.id.tv_name);
        TextView info = view.findViewById(R.id.tv_info);
        TextView size = view.findViewById(R.id.tv_size);
        ImageView icon = view.findViewById(R.id.iv_icon);
        // Starts true so the group's loop can AND each item in.
        boolean finished = true;
        if (row instanceof CleanGroup) {
            StringBuilder names = new StringBuilder();
            long total = 0;
            for (CategoryItem item : ((CleanGroup) row).items) {
                // The first name has no separator; e.g. A and C read "A、C".
                names.append(names.length() == 0 ? "" : "、").append(item.getName());
                total += item.getSize();
                finished &= item.isFinished();
            }
            // Safe because a group row exists only when it has items; its icon and detail come
            // from the first item.
            CategoryItem first = ((CleanGroup) row).items.get(0);
            icon.setImageResource(first.icon);
            name.setText(names);
            info.setText(first.detail);
            size.setText(FileSizeFormatter.format(total));
        } else {
            CategoryItem item = (CategoryItem) row;
            icon.setImageResource(item.icon);
            name.setText(item.getName());
            info.setText(item.info);
            size.setText(FileSizeFormatter.format(item.getSize()));
            finished = item.isFinished();
        }
        // Only the group row has a clean button, and it appears only once all its scans have
        // finished.
        view.findViewById(R.id.tv_clean).setVisibility(row instanceof CleanGroup && finished ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> {
            if (listener != null) {
                // rowIndex is fixed at bind time and leaves out headers; listeners look it up with
                // getItemAt.
                listener.onItemClick(v, rowIndex);
            }
        });
    }
}
