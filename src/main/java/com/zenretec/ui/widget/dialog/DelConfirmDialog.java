/*
 * The constructor sets both MarketDialog buttons: cancel only closes, while delete closes and then
 * calls the listener if one is set. The message is shown in MarketDialog's title slot.
 */
package com.zenretec.ui.widget.dialog;

import android.app.Activity;

import com.zenretec.R;
import com.zenretec.ui.widget.MarketDialog;

/** Asks before files are deleted: the message, then cancel or delete. */
public class DelConfirmDialog extends MarketDialog {

    private OnDeleteListener onDeleteListener;

    public interface OnDeleteListener {
        void onDelete();
    }

    public DelConfirmDialog(Activity activity) {
        super(activity);
        setButtons(R.string.del_confirm_cancel, v -> dismiss(), R.string.del_confirm_delete, v -> {
            dismiss();
            if (onDeleteListener != null) {
                onDeleteListener.onDelete();
            }
        });
    }

    public void setMessage(CharSequence message) {
        setTitleText(message);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        onDeleteListener = listener;
    }
}
