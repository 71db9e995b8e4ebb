/*
 * A retention dialog built on DetainTipDialog with a home layout. Each setter fills one view and
 * returns the dialog, so a caller chains them before showing it. The type string is only stored,
 * for the caller to read back with getType.
 */
package com.zenretec.ui.home.detaindialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.widget.DetainTipDialog;

/** The home screen's retention dialog: a feature's title, icon, tip and picture over DetainTipDialog's close and action buttons. */
public class HomeDetainTipDialog extends DetainTipDialog {
    private String type;

    public HomeDetainTipDialog(Activity activity) {
        super(activity);
        // The layout is set here, so every setter below can find its views immediately after
        // construction.
        setContentView(R.layout.dialog_home_detain);
    }

    public HomeDetainTipDialog setTitle(String title, int icon) {
        ((TextView) findViewById(R.id.tv_detain_title)).setText(title);
        ((ImageView) findViewById(R.id.iv_detain_icon)).setImageResource(icon);
        return this;
    }

    public HomeDetainTipDialog setContent(String content) {
        // The tip text goes through the base class's own tip view.
        setTip(content);
        return this;
    }

    public HomeDetainTipDialog setButtonText(String text) {
        ((TextView) findViewById(R.id.tv_detain_clean)).setText(text);
        return this;
    }

    public HomeDetainTipDialog setImage(int image) {
        ((ImageView) findViewById(R.id.iv_detain_image)).setImageResource(image);
        return this;
    }

    /** The feature it invites to (clean, boost, virus, powerClean, coolClean). */
    public HomeDetainTipDialog setType(String type) {
        // Only stored here; nothing in this class reads it.
        this.type = type;
        return this;
    }

    public String getType() {
        return type;
    }

    public void setOnClickListeners(View.OnClickListener close, View.OnClickListener action) {
        // Forwards both listeners to the base class's buttons.
        setOnButtonClickListeners(close, action);
    }
}
