/*
 * Feeds a RecyclerView with scan results. The constructor filters the given list once into its own
 * list, and onCreateViewHolder inflates a row and caches its views in ViewHolder. onBindViewHolder
 * then fills in the title, type icon, selection state and divider for a position. Tapping a row's
 * select icon flips the icon and item.selected together, then reports the new state to the
 * listener set through setOnSelectStatusChangeListener, if one is set.
 */
package com.zenretec.ui.rootdirclean.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.ScanItem;
import com.zenretec.R;
import com.zenretec.ui.rootdirclean.OnSelectStatusChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists ScanItem rows, each with a selection toggle. A row's selection is kept in item.selected,
 * so a recycled row shows the right state when it is bound again.
 */
public class RootDirCleanAdapter extends RecyclerView.Adapter<RootDirCleanAdapter.ViewHolder> {

    /**
     * These are the rows actually shown. It is a new list holding the same ScanItem objects as the
     * constructor argument, so later changes to that argument do not change the row count, while
     * selection changes are written into the shared items.
     */
    private final ArrayList<ScanItem> items;
    private final Activity activity;
    private OnSelectStatusChangeListener listener;

    public RootDirCleanAdapter(Activity activity, List<ScanItem> origin) {
        this.activity = activity;
        this.items = new ArrayList<>();
        // Null or empty input gives zero rows. Null items and items whose name is null or empty
        // are skipped, so for [item named "a", null, item named ""] only the first becomes a row.
        if (origin != null && origin.size() != 0) {
            for (ScanItem item : origin) {
                if (item != null) {
                    if (!TextUtils.isEmpty(item.name)) {
                        items.add(item);
                    }
                }
            }
        }

    }

    /**
     * The new state is the opposite of what the icon shows, not of item.selected. Both are bound
     * together in onBindViewHolder, so they normally agree. The listener is called after the model
     * is updated, with the item and its new state.
     */
    private void toggleSelection(ViewHolder holder, ScanItem item, View view) {
        if (ViewHolder.getSelectIcon(holder).isSelected()) {
            ViewHolder.getSelectIcon(holder).setSelected(false);
            item.selected = false;
            if (listener != null) {
                listener.onSelect(item, false);
            }
        } else {
            ViewHolder.getSelectIcon(holder).setSelected(true);
            item.selected = true;
            if (listener != null) {
                listener.onSelect(item, true);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RootDirCleanAdapter.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Out-of-range positions and null entries leave the row as it was instead of throwing.
        if (position < 0 || position >= items.size()) {
            return;
        }
        ScanItem item = items.get(position);
        if (item == null) {
            return;
        }

        //绑定标题
        ViewHolder.getTitle(holder).setText(item.name);
        //绑定图标
        ViewHolder.getSelectIcon(holder).setSelected(item.selected);

        // The constant comes first so a null type falls through to the plain file icon; only the
        // exact string "dir" gets the folder icon.
        if ("dir".equals(item.type)) {
            ViewHolder.getFileIcon(holder).setBackgroundResource(R.drawable.big_file_folder);
        } else {
            ViewHolder.getFileIcon(holder).setBackgroundResource(R.drawable.nullfile_icon);
        }
        //绑定点击
        ViewHolder.getSelectIcon(holder).setOnClickListener(view -> toggleSelection(holder, item, view));
        //绑定分割线
        if (position == items.size() - 1) {
            ViewHolder.getLine(holder).setVisibility(View.GONE);
        } else {
            // The divider is reset explicitly because a recycled holder may have been the last
            // row, with its divider gone. The last row hides it so nothing is drawn below the
            // list.
            ViewHolder.getLine(holder).setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the row's layout params are applied.
        View itemView = inflater.inflate(R.layout.item_root_dir_list, parent, false);
        return new ViewHolder(itemView);
    }

    public void setOnSelectStatusChangeListener(OnSelectStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final View line;
        private final ImageView fileIcon;

        private final TextView title;
        private ImageView selectIcon;

        public ViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            fileIcon = itemView.findViewById(R.id.iv_file);
            title = itemView.findViewById(R.id.tv_title);
            line = itemView.findViewById(R.id.v_line);
            selectIcon = itemView.findViewById(R.id.iv_select);
        }

        static ImageView getFileIcon(ViewHolder holder) {
            return holder.fileIcon;
        }

        static ImageView getSelectIcon(ViewHolder holder) {
            return holder.selectIcon;
        }

        static View getLine(ViewHolder holder) {
            return holder.line;
        }

        static TextView getTitle(ViewHolder holder) {
            return holder.title;
        }
    }
}
