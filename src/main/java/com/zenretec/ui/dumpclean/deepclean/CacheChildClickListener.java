/*
 * Opens a dialog for one cache sub-item under an app's cache row. CacheChildDialogViewAdder fills
 * the dialog's content from this listener. The clear button gets this listener and the dialog, so
 * it can reach the adapter, the child and the position.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.view.View;

import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.zenretec.R;
import com.zenretec.ui.widget.MarketDialog;

/** Tap on a cache sub-item: its dialog (tip and size), with "no" and a gated clear (CacheChildConfirmListener). */
class CacheChildClickListener implements View.OnClickListener {

    final DeepCleanExpandableListViewAdapter adapter;
    final JunkChildCacheOfChild child;
    final int position;

    CacheChildClickListener(DeepCleanExpandableListViewAdapter adapter, JunkChildCacheOfChild child, int position) {
        this.adapter = adapter;
        this.child = child;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A row bound without a sub-item ignores taps.
        if (child == null) {
            return;
        }
        final MarketDialog dialog = new MarketDialog(DeepCleanExpandableListViewAdapter.getActivity(adapter));
        dialog.setContentLayout(R.layout.dialog_clean2)
                .setTitleText(child.name)
                .setOnCustomViewAddListener(new CacheChildDialogViewAdder(this))
                .setButtons(R.string.no_zh, view -> dialog.cancel(), R.string.clear, new CacheChildConfirmListener(this, dialog));
        // The dialog is always built, but it is shown only while the activity is not finishing;
        // showing a dialog on a finishing activity's window is skipped.
        if (!DeepCleanExpandableListViewAdapter.getActivity(adapter).isFinishing()) {
            dialog.show();
        }
    }
}
