/*
 * Compares the rows a LinearLayoutManager shows after each scroll or layout change with the rows
 * reported before. It calls the listener once for each row that appeared (true) or disappeared
 * (false).
 */
package com.lorvono;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.ui.scroll.OnItemExposeListener;

import java.util.HashSet;
import java.util.Set;

/** Tells a listener which rows of a list come into view and leave it, as it lays out and scrolls. */
public class ItemExposeHelper {
    /**
     * Positions last reported as visible. This set is shared by every list attached through this
     * helper.
     */
    private final Set<Integer> visible = new HashSet<>();

    public void attach(RecyclerView recyclerView, OnItemExposeListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                check(view, listener);
            }
        });
        recyclerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> check(recyclerView, listener));
    }

    private void check(RecyclerView recyclerView, OnItemExposeListener listener) {
        // Lists with any other layout manager get no reports.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        Set<Integer> now = new HashSet<>();
        // With nothing laid out, first is -1 and the loop is skipped, so every row seen before is
        // reported hidden. Example: if rows 0 to 4 were seen and now 2 to 6 are, rows 5 and 6
        // become visible and rows 0 and 1 hidden.
        for (int i = first; i >= 0 && i <= last; i++) {
            now.add(i);
            if (visible.add(i)) {
                listener.onItemViewVisible(true, i);
            }
        }
        // Iterates over a copy, because entries are removed from visible inside the loop.
        for (Integer gone : new HashSet<>(visible)) {
            if (!now.contains(gone)) {
                visible.remove(gone);
                listener.onItemViewVisible(false, gone);
            }
        }
    }
}
