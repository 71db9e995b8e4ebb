/*
 * Fills the message view of a cache sub-item's dialog. It shows the rl block and hides both the ll
 * block and the checkbox text. It then writes the sub-item's tip and formatted size, both read
 * from the CacheChildClickListener that owns this object.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvono.FileSizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.widget.MarketDialog;

class CacheChildDialogViewAdder implements MarketDialog.OnCustomViewAddListener {

    final CacheChildClickListener listener;

    CacheChildDialogViewAdder(CacheChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCustomViewAdd(View view) {
        if (view == null) {
            return;
        }
        view.findViewById(R.id.rl).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll).setVisibility(View.GONE);
        TextView message = view.findViewById(R.id.dialog_message);
        TextView size = view.findViewById(R.id.dialog_size);
        TextView check = view.findViewById(R.id.dialogcheckbox);
        String suggestInfo = listener.child.fileTip;
        // A null or empty fileTip falls back to the clean_suggest_default string, read from the
        // adapter's activity.
        if (!TextUtils.isEmpty(suggestInfo)) {
            message.setText(suggestInfo);
        } else {
            message.setText(DeepCleanExpandableListViewAdapter.getActivity(listener.adapter).getString(R.string.clean_suggest_default));
        }
        // size_format takes the formatted byte size as its single argument.
        size.setText(DeepCleanExpandableListViewAdapter.getActivity(listener.adapter).getString(R.string.size_format, FileSizeFormatter.format(listener.child.size)));
        check.setVisibility(View.GONE);
    }
}
