/*
 * Builds its views in code: the message above a row of equal-width buttons, each of which closes
 * the dialog before calling its listener.
 */
package com.zenretec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message with a cancel and a confirm button; either closes the dialog and tells its listener. */
public class TwoButtonDialog extends Dialog {

    public interface OnButtonClickListener {
        void onClick(TwoButtonDialog dialog);
    }

    private final TextView message;
    private final LinearLayout buttons;

    public TwoButtonDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels.
        root.setPadding(48, 48, 48, 24);
        message = new TextView(context);
        message.setTextSize(16);
        root.addView(message);
        buttons = new LinearLayout(context);
        root.addView(buttons);
        setContentView(root);
    }

    public TwoButtonDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    /**
     * Each call appends two more buttons, so a second call would show four.
     */
    public TwoButtonDialog setButtons(String cancelText, OnButtonClickListener onCancel,
            String confirmText, OnButtonClickListener onConfirm) {
        addButton(cancelText, onCancel);
        addButton(confirmText, onConfirm);
        return this;
    }

    private void addButton(String text, OnButtonClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        // dismiss runs before the listener, which receives this dialog; a null listener only
        // closes it.
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(this);
            }
        });
        // Width 0 with weight 1 gives each button an equal share of the row.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
