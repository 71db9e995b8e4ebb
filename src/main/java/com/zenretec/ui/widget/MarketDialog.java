/*
 * Chained setters fill a dialog_market layout: the title and left button stay hidden until set,
 * and the right button always shows. The content layout id is only stored; the first show inflates
 * it into the content group and hands the new view to the listener, so the caller can fill it
 * before the dialog appears.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretec.R;

/** The app's dialog: a title, a content layout the caller fills, and one or two buttons. */
public class MarketDialog extends Dialog {
    private final TextView title, left, right;
    private final ViewGroup content;
    /**
     * 0 means no content layout.
     */
    private int layout;
    private OnCustomViewAddListener customViewAddListener;

    public interface OnCustomViewAddListener {
        void onCustomViewAdd(View customView);
    }

    public MarketDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_market);
        title = findViewById(R.id.tv_dialog_title);
        content = findViewById(R.id.fl_dialog_content);
        left = findViewById(R.id.tv_dialog_left);
        right = findViewById(R.id.tv_dialog_right);
        title.setVisibility(View.GONE);
        left.setVisibility(View.GONE);
    }

    public MarketDialog setContentLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public MarketDialog setTitleRes(int text) {
        // Resolves the string, then shows the title through setTitleText.
        return setTitleText(getContext().getString(text));
    }

    public MarketDialog setTitleText(CharSequence text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public MarketDialog setOnCustomViewAddListener(OnCustomViewAddListener listener) {
        customViewAddListener = listener;
        return this;
    }

    public MarketDialog setButtons(int leftText, View.OnClickListener leftListener, int rightText, View.OnClickListener rightListener) {
        left.setText(leftText);
        left.setOnClickListener(leftListener);
        left.setVisibility(View.VISIBLE);
        // Fills the left button, then the right one through setSingleButton.
        return setSingleButton(rightText, rightListener);
    }

    public MarketDialog setSingleButton(int text, View.OnClickListener listener) {
        return setSingleButtonText(getContext().getString(text), listener);
    }

    public MarketDialog setSingleButtonText(String text, View.OnClickListener listener) {
        right.setText(text);
        right.setOnClickListener(listener);
        return this;
    }

    /** Inflates the content layout and hands it to the listener before the dialog shows. */
    @Override
    public void show() {
        // The child-count check keeps a second show from adding the layout again, so a layout set
        // after the first show is never used.
        if (layout != 0 && content.getChildCount() == 0) {
            // Inflated against the content group without attaching, so the root gets that group's
            // layout params before addView.
            View view = LayoutInflater.from(getContext()).inflate(layout, content, false);
            content.addView(view);
            if (customViewAddListener != null) {
                customViewAddListener.onCustomViewAdd(view);
            }
        }
        super.show();
    }
}
