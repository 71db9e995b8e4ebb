/*
 * Extends RecyclerView with an empty-state check. The check runs when the adapter or the empty
 * view is set, and when the adapter reports a full change, an insertion or a removal. A single
 * observer moves with the adapter. For a HeaderFooterItemAdapter only content rows are counted, so
 * a list with headers alone is still empty. When an empty view is given, it and the list swap
 * visibility, and the listener is told either way. HeaderFooterItemAdapter puts its header views
 * first, each with its own view type, followed by the subclass's rows.
 */
package com.zenretec.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows an empty view in its place while its adapter has no content rows,
 * and tells a listener whether it is empty each time the data changes.
 */
public class RecyclerViewPlus extends RecyclerView {

    private View emptyView;
    private OnDataChangeListener onDataChangeListener;

    /**
     * Kept as one instance so the same object can be unregistered from the old adapter. Only the
     * notifications that can change the item count are handled; item changes and moves leave the
     * count as it was.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public RecyclerViewPlus(Context context) {
        super(context);
    }

    public RecyclerViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering before the swap stops the old adapter's updates from toggling this view's
        // visibility later.
        Adapter<?> old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Checks at once so visibility matches the new adapter before any notification arrives; a
        // null adapter makes checkEmpty return without changing anything.
        checkEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.onDataChangeListener = listener;
    }

    private void checkEmpty() {
        Adapter<?> adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // With 2 headers and 0 rows, getItemCount is 2, but empty is still true.
        boolean empty = adapter instanceof HeaderFooterItemAdapter
                ? ((HeaderFooterItemAdapter) adapter).getRowCount() == 0 : adapter.getItemCount() == 0;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            // The list is hidden while empty. Without an empty view, neither view's visibility is
            // touched.
            setVisibility(empty ? GONE : VISIBLE);
        }
        if (onDataChangeListener != null) {
            // Called on every check, including repeated ones with the same result, so the listener
            // is told of the same state more than once.
            onDataChangeListener.onDataChange(empty);
        }
    }

    public interface OnDataChangeListener {
        void onDataChange(boolean isEmpty);
    }

    /** An adapter of header views followed by content rows; subclasses give the rows. */
    public abstract static class HeaderFooterItemAdapter extends Adapter<ViewHolder> {

        /** Header i has the view type TYPE_HEADER + i; content rows have type 0. */
        private static final int TYPE_HEADER = Integer.MIN_VALUE;

        /**
         * The order of addition is the header order, and each index also fixes that header's view
         * type.
         */
        private final List<ViewCreator> headers = new ArrayList<>();

        public void addHeader(ViewCreator creator) {
            headers.add(creator);
            // A full change, because a new header shifts the position of every row.
            notifyDataSetChanged();
        }

        public abstract int getRowCount();

        public abstract void bindContentViewHolder(@NonNull ContentViewHolder holder, int rowIndex);

        @NonNull
        public abstract ContentViewHolder createContentViewHolder(@NonNull ViewGroup parent, int viewType);

        @Override
        public int getItemCount() {
            return headers.size() + getRowCount();
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 headers, positions 0 and 1 get the types MIN_VALUE and MIN_VALUE + 1, and
            // position 2 is row 0 with type 0.
            return position < headers.size() ? TYPE_HEADER + position : 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Subtracting MIN_VALUE recovers the header index. For content type 0, the result
            // overflows back to MIN_VALUE, which is negative, fails the range check and goes to
            // createContentViewHolder.
            int header = viewType - TYPE_HEADER;
            if (header >= 0 && header < headers.size()) {
                // Header holders are plain anonymous ViewHolders rather than ContentViewHolders,
                // and that is how onBindViewHolder skips them.
                return new ViewHolder(headers.get(header).createView(parent)) {
                };
            }
            return createContentViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof ContentViewHolder) {
                // Subtracting the header count gives the row index: with 2 headers, position 5
                // binds row 3.
                bindContentViewHolder((ContentViewHolder) holder, position - headers.size());
            }
        }

        /** Makes the view of one header. */
        public abstract static class ViewCreator {
            protected abstract View createView(ViewGroup parent);
        }

        public static class ContentViewHolder extends ViewHolder {
            public ContentViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
