/*
 * Binds GroupTitleItem headers in the recovery list. Folding state lives in the caller's list of
 * group ids. A tap edits that list, tells the listener, then redraws the whole adapter. The check
 * does nothing by itself; it passes the inverse of the item's checked flag to the listener.
 */
package com.zenretec.ui.dumpclean.images.back.adapater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.lorvono.GroupTitleItem;
import com.zenretec.R;

import java.util.List;

/**
 * A month or year header of the recovery list. A tap folds or unfolds the group (the list holds
 * the folded group ids); its check checks or clears the whole group.
 */
public class ImageTitleItemViewBinder extends ItemViewBinder<GroupTitleItem, ImageTitleItemViewBinder.Holder> {

    /**
     * Shared with the caller: a group id in the list means the group is folded, and an absent id
     * means it is open.
     */
    private final List<Integer> collapsedIds;
    private OnExpandStateListener expandStateListener;
    private OnCheckListener checkListener;

    public ImageTitleItemViewBinder(List<Integer> collapsedIds) {
        this.collapsedIds = collapsedIds;
    }

    public void setOnExpandStateListener(OnExpandStateListener listener) {
        this.expandStateListener = listener;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_image_compress_title, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, GroupTitleItem item) {
        boolean collapsed = collapsedIds.contains(item.groupId);
        holder.title.setText(item.title);
        holder.count.setText(holder.itemView.getContext().getString(R.string.pic_count, item.count));
        // A down arrow marks a folded group and an up arrow an open one.
        holder.arrow.setImageResource(collapsed ? R.drawable.junk_group_arrow_down : R.drawable.junk_group_arrow_up);
        // Shows item.checked as stored. This binder never changes that flag, so the listener must
        // update it for the header to change.
        holder.check.setSelected(item.checked);
        holder.itemView.setOnClickListener(v -> {
            // The cast to Integer makes this call remove(Object). Without it, remove(int) would
            // treat the id as an index, so id 3 would drop the fourth entry or throw.
            if (collapsedIds.remove((Integer) item.groupId)) {
                if (expandStateListener != null) {
                    expandStateListener.onItemExpand(item.groupId);
                }
            } else {
                // Remove returned false, so the group was open; adding its id folds it.
                collapsedIds.add(item.groupId);
                if (expandStateListener != null) {
                    expandStateListener.onItemCollapse(item.groupId);
                }
            }
            // A full redraw rebinds every header, so each one shows its new arrow.
            getAdapter().notifyDataSetChanged();
        });
        holder.check.setOnClickListener(v -> {
            if (checkListener != null) {
                // Passes the opposite of the current flag, so a checked header asks to clear its
                // group.
                checkListener.onCheckAll(item.groupId, !item.checked);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView arrow;
        final TextView title;
        final TextView count;
        final ImageView check;

        Holder(View view) {
            super(view);
            arrow = view.findViewById(R.id.iv_arrow);
            title = view.findViewById(R.id.tv_title);
            count = view.findViewById(R.id.tv_size);
            check = view.findViewById(R.id.iv_check);
        }
    }

    public interface OnExpandStateListener {
        void onItemCollapse(int id);

        void onItemExpand(int id);
    }

    public interface OnCheckListener {
        void onCheckAll(int groupId, boolean isChecked);
    }
}
