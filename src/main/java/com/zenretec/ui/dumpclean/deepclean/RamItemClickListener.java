/*
 * Opens the RAM dialog for one running-app row. It passes itself to the view adder and to both
 * button listeners, so they share the adapter, the app and the group position held in its fields.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.view.View;

import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.zenretec.R;
import com.zenretec.ui.widget.MarketDialog;

class RamItemClickListener implements View.OnClickListener {

    final DeepCleanExpandableListViewAdapter adapter;
    final InstalledAppAndRAM ram;
    final int position;

    RamItemClickListener(DeepCleanExpandableListViewAdapter adapter, InstalledAppAndRAM ram, int position) {
        this.adapter = adapter;
        this.ram = ram;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (ram == null) {
            return;
        }
        // flag 0 apps only toggle their check, so the button reads not_checked when the app is
        // selected (1) and check otherwise; any other flag gets clear.
        int confirmTextId = ram.getApp().flag == 0 ? (1 == ram.getSelect() ? R.string.not_checked : R.string.check) : R.string.clear;

        final MarketDialog dialog = new MarketDialog(DeepCleanExpandableListViewAdapter.getActivity(adapter));
        dialog
                .setContentLayout(R.layout.dialog_clean_ram2)
                .setTitleText(ram.name)
                .setOnCustomViewAddListener(new RamDialogViewAdder(this, dialog))
                .setButtons(R.string.no_zh,
                        new RamDialogCancelListener(this, dialog),
                        confirmTextId,
                        new RamDialogConfirmListener(this, dialog));
        // The dialog is not shown once the activity is finishing.
        if (!DeepCleanExpandableListViewAdapter.getActivity(adapter).isFinishing()) {
            dialog.show();
        }

    }
}
