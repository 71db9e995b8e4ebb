/*
 * Builds a two-button agreement dialog in builder style. The setters store text, gravity and a
 * listener in fields and return this for chaining, and no view is touched until onCreate inflates
 * the layout, finds the views, copies the stored values into them and wires the buttons. Values
 * must therefore be set before the dialog is first shown, because later setter calls do not reach
 * views that are already filled. Either button dismisses the dialog and then notifies the
 * ButtonListener.
 */
package com.zendevan.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.zendevan.R;
import com.zendevan.theme.ThemeManager;

public class ProtocolDialog extends BaseDialog {
    /**
     * Both callbacks run after dismiss() has already been called, and both receive this dialog
     * instance.
     */
    public interface ButtonListener {
        void onConfirm(ProtocolDialog dialog);
        void onCancel(ProtocolDialog dialog);
    }
    private ViewGroup rootView;
    private TextView titleView, contentView, hintView, confirmView, cancelView;
    private String titleText, messageText, hintText, confirmText, cancelText;
    private CharSequence richMessage;
    private ButtonListener listener;
    private float textSize;
    private int gravity;

    /**
     * The theme comes from ThemeManager at construction time. create() is the only way in, since
     * both constructors are private.
     */
    private ProtocolDialog(Context context) {
        this(context, ThemeManager.getInstance().getDialogTheme());
        this.context = context;
    }

    public static ProtocolDialog create(Context context) {
        return new ProtocolDialog(context);
    }

    private ProtocolDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The field's default of 0 leaves the layout's gravity alone. Any other value applies to the
     * content text only, not to the title or the hint.
     */
    public ProtocolDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ProtocolDialog setTitle(String title) {
        this.titleText = title;
        return this;
    }

    public ProtocolDialog setTitleColor(@ColorInt int color) {
        return this;
    }

    /**
     * Takes priority over plain message text and turns on link handling, so clickable spans in it
     * respond to taps.
     */
    public ProtocolDialog setContent(CharSequence message) {
        this.richMessage = message;
        return this;
    }

    public ProtocolDialog setContentColor(@ColorInt int color) {
        return this;
    }

    public ProtocolDialog setHintColor(@ColorInt int color) {
        return this;
    }

    public ProtocolDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ProtocolDialog setConfirmColor(@ColorInt int color) {
        return this;
    }

    public ProtocolDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ProtocolDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        // Fixes the width at 300dp converted to pixels for the current density (for example, 900px
        // at density 3.0), while the height follows the content.
        int width = dpToPx(getContext(), 300.0F);
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.uc2345_protocol_dialog, null);
        // The content view was inflated without a parent, so these params decide its size.
        // findViews must run before applyContent and bindClickListeners, because both use the
        // found views.
        setContentView(content, createLayoutParams());
        findViews();
        applyContent();
        bindClickListeners();
    }

    private void findViews() {
        rootView = findViewById(R.id.vg_dialog_root);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        hintView = findViewById(R.id.tv_hint);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
    }

    private void bindClickListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null) {
                    listener.onCancel(ProtocolDialog.this);
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null) {
                    listener.onConfirm(ProtocolDialog.this);
                }
            }
        });
    }

    /**
     * An empty string keeps the text that comes from the layout instead of blanking it.
     */
    private void applyContent() {
        if(!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        // A value of 0 keeps the layout's title size, and any other value is read as dip.
        if(textSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        // When there is no message of either kind, the content view is hidden. The title then
        // grows to 16dip only if no hint is shown either.
        if(TextUtils.isEmpty(messageText) && TextUtils.isEmpty(richMessage)) {
            contentView.setVisibility(View.GONE);

            if (TextUtils.isEmpty(hintText)) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            }
        } else {
            if(!TextUtils.isEmpty(richMessage)) {
                contentView.setText(richMessage);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                // The transparent highlight keeps a tapped link from leaving a colored background
                // behind.
                contentView.setHighlightColor(context.getResources().getColor(R.color.login_common_transparent));
            } else {
                contentView.setText(messageText);
            }
            if (gravity != 0) {
                contentView.setGravity(gravity);
            }
        }
        if(TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.GONE);
        } else {
            // This runs after the custom size above, so any hint forces the title to 16dip. For
            // example, a textSize of 20 with a hint ends at 16.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            hintView.setText(hintText);
        }
        if(!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if(!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        boolean isDarkMode = ThemeManager.getInstance().isDarkMode();
        // Dark mode is passed to the root as its selected state, so a selector background on the
        // root can switch colors.
        rootView.setSelected(isDarkMode);
    }
}
