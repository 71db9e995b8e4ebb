/*
 * Binds GroupTitle headers of the compress list. Folding is tracked by group name in a set owned
 * by the caller. A tap toggles the name in that set, tells the listener, and redraws the adapter.
 * Select-all only forwards the group name, so the caller decides what to do and updates
 * item.selected.
 */
package com.zenretec.ui.dumpclean.images.compress.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.lorvono.FileSizeFormatter;
import com.lorvono.GroupTitle;
import com.zenretec.R;

import java.util.Set;

/**
 * A group header of the compress list. A tap on it folds or unfolds the group (the set holds the
 * names of the folded groups); its check selects or clears the whole group. The compressed group
 * shows its count and no check.
 */
public class ImageCompressTitleViewBinder extends ItemViewBinder<GroupTitle, ImageCompressTitleViewBinder.Holder> {

    /**
     * Keyed by name, while title is only display text; two groups with the same name would fold
     * and unfold together.
     */
    private final Set<String> collapsedTitles;
    private OnExpandStateListener expandStateListener;
    private OnSelectAllListener selectAllListener;

    public ImageCompressTitleViewBinder(Set<String> collapsedTitles) {
        this.collapsedTitles = collapsedTitles;
    }

    public void setOnExpandStateListener(OnExpandStateListener listener) {
        this.expandStateListener = listener;
    }

    public void setOnSelectAllListener(OnSelectAllListener listener) {
        this.selectAllListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_image_compress_title, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, GroupTitle item) {
        // A folded group shows a down arrow and an open group an up arrow.
        boolean collapsed = collapsedTitles.contains(item.name);
        holder.title.setText(item.title);
        holder.arrow.setImageResource(collapsed ? R.drawable.junk_group_arrow_down : R.drawable.junk_group_arrow_up);
        if (item.compressed) {
            holder.size.setText(holder.itemView.getContext().getString(R.string.pic_count, item.count));
            holder.check.setVisibility(View.GONE);
        } else {
            holder.size.setText(FileSizeFormatter.format(item.size));
            holder.check.setVisibility(View.VISIBLE);
            // Set only in this branch. The hidden check of a compressed group keeps whatever state
            // the recycled view had, but that state is never visible.
            holder.check.setSelected(item.selected);
        }
        holder.itemView.setOnClickListener(v -> {
            // Set.remove returns true only if the name was present, so one call both tests the
            // state and unfolds the group.
            if (collapsedTitles.remove(item.name)) {
                if (expandStateListener != null) {
                    expandStateListener.onItemExpand(item.name);
                }
            } else {
                // The name was absent, so the group was open and is now folded.
                collapsedTitles.add(item.name);
                if (expandStateListener != null) {
                    expandStateListener.onItemCollapse(item.name);
                }
            }
            // Every header rebinds so each one picks up its new arrow.
            getAdapter().notifyDataSetChanged();
        });
        holder.check.setOnClickListener(v -> {
            if (selectAllListener != null) {
                // No new state is passed. The listener must read the group's current selection to
                // decide whether to select or clear it.
                selectAllListener.onSelectAll(item.name);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView arrow;
        final TextView title;
        final TextView size;
        final ImageView check;

        Holder(View view) {
            super(view);
            arrow = view.findViewById(R.id.iv_arrow);
            title = view.findViewById(R.id.tv_title);
            size = view.findViewById(R.id.tv_size);
            check = view.findViewById(R.id.iv_check);
        }
    }

    public interface OnExpandStateListener {
        void onItemExpand(String group);

        void onItemCollapse(String group);
    }

    public interface OnSelectAllListener {
        void onSelectAll(String group);
    }
}
