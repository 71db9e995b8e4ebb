/*
 * Cancel button of the RAM dialog: closing it is the only effect, so the app's state and the list
 * stay unchanged.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.view.View;

import com.zenretec.ui.widget.MarketDialog;

class RamDialogCancelListener implements View.OnClickListener {

    final RamItemClickListener item;
    final MarketDialog dialog;

    RamDialogCancelListener(RamItemClickListener item, MarketDialog dialog) {
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
