/*
 * Handles the confirm button of a cache sub-item's dialog. It closes the dialog and calls
 * ARouterUtils.checkVipSimple; in the callback it removes the sub-item from the adapter's data and
 * deletes its files. The group position and the item come from the CacheChildClickListener that
 * built this listener.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.view.View;

import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.lorvono.ARouterUtils;
import com.lorvono.FileDeleter;
import com.zenretec.ui.widget.MarketDialog;

import java.util.ArrayList;

/**
 * Confirm button of a cache sub-item dialog. Nothing changes unless ARouterUtils.checkVipSimple reports
 * Boolean.TRUE.
 */
class CacheChildConfirmListener implements View.OnClickListener {

    final CacheChildClickListener listener;
    final MarketDialog dialog;

    CacheChildConfirmListener(CacheChildClickListener listener, MarketDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the check, whatever its outcome.
        dialog.cancel();
        ARouterUtils.checkVipSimple(DeepCleanExpandableListViewAdapter.getActivity(listener.adapter), this.getClass().getSimpleName(), isSuccess -> removeCacheChild(listener.position, listener.child, isSuccess));
    }

    private void removeCacheChild(int groupPosition, JunkChildCacheOfChild child, Boolean isSuccess) {
        // Only the Boolean.TRUE instance passes; a null or FALSE result skips both removal and
        // deletion.
        if (isSuccess == Boolean.TRUE) {
            DeepCleanExpandableListViewAdapter.getGroups(listener.adapter).get(groupPosition).getChildrenItems().remove(child);

            JunkChildCache cache = DeepCleanExpandableListViewAdapter.findCache(listener.adapter, groupPosition, child.packageName);
            // findCache returns null when no cache row in the group has this package name; the
            // catch absorbs the resulting failure, so the group size update and the refresh below
            // still run.
            try {
                cache.childCacheOfChild.remove(child);
                cache.size -= child.size;
            } catch (Exception e) {
                e.printStackTrace();
            }

            DeepCleanExpandableListViewAdapter.getGroups(listener.adapter).get(groupPosition).setSize(DeepCleanExpandableListViewAdapter.getGroups(listener.adapter).get(groupPosition).getSize() - child.size);
            listener.adapter.refreshGroups(true);
            ArrayList<String> paths = child.paths;
            if (paths != null) {
                FileDeleter.deleteAll(paths);
            }
        }
    }
}
