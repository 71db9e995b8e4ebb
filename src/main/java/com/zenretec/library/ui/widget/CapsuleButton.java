package com.zenretec.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A rounded button (its background comes from the layout); a disabled one is dimmed. */
public class CapsuleButton extends TextView {

    public CapsuleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
