/*
 * Lists the picture hub's categories in a header-aware RecyclerViewPlus adapter. Rows come from a
 * TencentContent that loadData asks the presenter for anew. Each row shows a name, a count and a
 * formatted size. Headers are counted here so that outer adapter positions can be mapped back to
 * content rows. Row taps and the clean button go to listeners set from outside. The row's listener
 * is read when tapped, but the clean listener is read at bind time, so it must be set before the
 * rows are bound.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvono.CategoryItem;
import com.lorvono.FileSizeFormatter;
import com.lorvono.PicCleanPresenter;
import com.lorvono.PicCategory;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;

/**
 * The picture clean hub's list: after the header, one row per category with its count and size.
 * The garbage row carries the quick clean button.
 */
public class PicCleanAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    private final PicCleanPresenter presenter;
    private final Activity activity;
    private TencentContent content;
    /**
     * Headers added through addHeader; getItem subtracts this to turn an adapter position into a
     * content index.
     */
    private int headerCount;
    private RecyclerViewClickListener itemClickListener;
    private View.OnClickListener cleanClickListener;

    public PicCleanAdapter(PicCleanPresenter presenter, TencentContent content, Activity activity) {
        this.presenter = presenter;
        this.content = content;
        this.activity = activity;
    }

    @Override
    public void addHeader(ViewCreator creator) {
        // Counted before delegating so getItem stays in step with the header rows the parent
        // shows.
        headerCount++;
        super.addHeader(creator);
    }

    public void setItemClickListener(RecyclerViewClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCleanClickListener(View.OnClickListener listener) {
        this.cleanClickListener = listener;
    }

    /** The category at this adapter position (headers come first), or null. */
    public Object getItem(int position) {
        // Example: with one header, adapter position 3 is content row 2. Position 0 gives index
        // -1, which is passed on to content.getItem as is.
        return content == null ? null : content.getItem(position - headerCount);
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    /** Takes the categories of the scan anew. */
    public void loadData() {
        // Swaps the whole content reference, then refreshes fully, so getRowCount and binding read
        // only the new categories.
        content = presenter.loadContent();
        notifyDataSetChanged();
    }

    @Override
    public int getRowCount() {
        // A null content means no rows, so nothing is bound until content is given.
        return content == null ? 0 : content.size();
    }

    @Override
    public void bindContentViewHolder(@NonNull ContentViewHolder holder, int rowIndex) {
        // rowIndex already leaves out headers here, unlike the adapter position that getItem
        // takes.
        CategoryItem item = content.getItem(rowIndex);
        if (item == null) {
            return;
        }
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tv_name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.tv_count)).setText(activity.getString(R.string.pic_count, item instanceof PicCategory ? ((PicCategory) item).itemCount : 0));
        ((TextView) row.findViewById(R.id.tv_size)).setText(FileSizeFormatter.format(item.getSize()));
        View clean = row.findViewById(R.id.tv_clean);
        // The garbage row is found by matching the category's name against the localized string,
        // so the name must equal it exactly.
        boolean garbage = activity.getString(R.string.pic_garbage).equals(item.getName());
        // The button shows only on the garbage row and only when it has bytes to free; a garbage
        // row of 0 bytes hides it.
        clean.setVisibility(garbage && item.getSize() > 0 ? View.VISIBLE : View.GONE);
        // Set on every row, hidden or not, because holders are recycled; the listener used is
        // whichever was set before this bind.
        clean.setOnClickListener(cleanClickListener);
        row.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at tap time and counts headers, so it stays right after
                // rows move; callers map it with getItem.
                itemClickListener.onClick(v, holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public ContentViewHolder createContentViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_pic_clean, parent, false));
    }
}
