/*
 * A long press on an app's cache row opens a dialog whose single button records the cache in the
 * ignore store, keyed by the app's package name. Only when that insert succeeds does the list
 * change: the row and any sub-items it shows are removed from the group at position, the group's
 * size drops by the cache size, and the adapter refreshes.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.content.ContentValues;
import android.view.View;

import com.lorvono.IgnoreStore;
import com.melrevik.libclean.ITEMTYPE;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.zenretec.R;
import com.zenretec.ui.widget.MarketDialog;

import java.util.List;

/** Long press on an app's cache: offers to put the app's caches on the ignore list, which takes the row out. */
class CacheLongClickListener implements View.OnLongClickListener {

    final DeepCleanExpandableListViewAdapter adapter;
    final JunkChildCache cache;
    /**
     * Index of the group that holds this cache row in the adapter's group list.
     */
    final int position;

    CacheLongClickListener(DeepCleanExpandableListViewAdapter adapter, JunkChildCache cache, int position) {
        this.adapter = adapter;
        this.cache = cache;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true even without a cache consumes the long press, so no ordinary click
        // follows it.
        if (cache == null) {
            return true;
        }
        final MarketDialog dialog = new MarketDialog(DeepCleanExpandableListViewAdapter.getActivity(adapter));
        dialog.setContentLayout(R.layout.dia_add_trust2)
                .setOnCustomViewAddListener(new CacheDialogViewAdder(this))
                .setSingleButton(R.string.join_ignore_list, view -> {
                    dialog.cancel();
                    ContentValues values = new ContentValues();
                    values.put("file_name", cache.name);
                    // For cache entries the path column holds the package name, not a file path.
                    values.put("file_path", cache.packageName);
                    values.put("file_size", cache.size);
                    values.put("file_type", ITEMTYPE.CACHE.ordinal());
                    // If the insert fails, the list is left untouched, so the visible list and the
                    // ignore store stay in step.
                    if (new IgnoreStore(DeepCleanExpandableListViewAdapter.getActivity(adapter)).insert(values)) {
                        List<JunkChild> children = DeepCleanExpandableListViewAdapter.getGroups(adapter).get(position).getChildrenItems();
                        // An expanded cache has its sub-items in the group's list too.
                        if (cache.isExpanded) {
                            // Sub-items are removed before the parent, so no orphan rows are left
                            // behind when an expanded cache is ignored.
                            children.removeAll(cache.childCacheOfChild);
                        }
                        children.remove(cache);
                        // For example, a 50 MB group that loses a 20 MB cache shows 30 MB after
                        // the refresh.
                        DeepCleanExpandableListViewAdapter.getGroups(adapter).get(position).setSize(DeepCleanExpandableListViewAdapter.getGroups(adapter).get(position).getSize() - cache.size);
                        adapter.refreshGroups(true);
                    }
                });
        if (!DeepCleanExpandableListViewAdapter.getActivity(adapter).isFinishing()) {
            dialog.show();
        }
        return true;
    }
}
