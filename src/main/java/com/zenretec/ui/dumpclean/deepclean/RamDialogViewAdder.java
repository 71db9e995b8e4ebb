/*
 * Fills the RAM dialog's body with the app's formatted memory size. It wires the forced-stop text
 * to OpenAppSettingsClickListener, which reaches the dialog and the app through this object's
 * fields.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.view.View;
import android.widget.TextView;

import com.lorvono.FileSizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.widget.MarketDialog;

class RamDialogViewAdder implements MarketDialog.OnCustomViewAddListener {

    final RamItemClickListener listener;
    final MarketDialog dialog;

    RamDialogViewAdder(RamItemClickListener listener, MarketDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onCustomViewAdd(View view) {
        if (view == null) {
            return;
        }

        TextView ram_size_tv = view.findViewById(R.id.tv_ram_size);
        TextView forcedStopTv = view.findViewById(R.id.tv_forced_stop);
        // flag 0 apps get no forced-stop option; the listener below is still attached to the
        // hidden view.
        if (listener.ram.getApp().flag == 0) {
            forcedStopTv.setVisibility(View.GONE);
        }
        ram_size_tv.setText(FileSizeFormatter.format(listener.ram.size));
        forcedStopTv.setOnClickListener(new OpenAppSettingsClickListener(this));
    }
}
