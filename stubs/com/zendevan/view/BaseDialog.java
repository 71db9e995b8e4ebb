// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here).
package com.zendevan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

/** Base of the SDK's dialogs. */
public class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
