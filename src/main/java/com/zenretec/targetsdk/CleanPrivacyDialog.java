/*
 * Builds the consent text from privacy_dialog_content with the app's name filled in, then appends
 * four bracketed titles. Each title is a tappable span that calls one method of the callback. Both
 * buttons dismiss the dialog before calling back; agree fires onAgreeClick and then
 * onPrivacyAndProtocolAgreed, in that order. The callback must be set before any tap. The
 * listeners read the field only when tapped, so it may be set after the view is built.
 */
package com.zenretec.targetsdk;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zenretec.R;

/**
 * The first-run consent dialog: the summary with links to the user agreement, the privacy policy, its summary and the
 * teenager protocol, and the agree and disagree buttons. It can't be dismissed any other way.
 */
public class CleanPrivacyDialog extends DialogFragment {

    public interface OnPrivacyCallback {
        void onUserProtocolClick();

        void onTeenagerProtocolClick();

        void onPrivacyPolicyClick();

        void onPrivacySummaryClick();

        void onPrivacyAndProtocolAgreed();

        void onAgreeClick();

        void onDisagreeClick();

        void onError();
    }

    private OnPrivacyCallback callback;

    public void setPrivacyCallback(OnPrivacyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy, container, false);
        SpannableStringBuilder text = new SpannableStringBuilder(
                getString(R.string.privacy_dialog_content, getString(R.string.app_name)));
        link(text, R.string.str_user_agree, () -> callback.onUserProtocolClick());
        link(text, R.string.str_user_secret, () -> callback.onPrivacyPolicyClick());
        link(text, R.string.str_summary_secret, () -> callback.onPrivacySummaryClick());
        link(text, R.string.str_youth_user_secret, () -> callback.onTeenagerProtocolClick());
        TextView content = view.findViewById(R.id.tv_content);
        content.setText(text);
        // Without this movement method the ClickableSpans would be drawn but would not receive
        // taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // dismissAllowingStateLoss does not throw if the host has already saved its state.
            dismissAllowingStateLoss();
            callback.onAgreeClick();
            callback.onPrivacyAndProtocolAgreed();
        });
        view.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            callback.onDisagreeClick();
        });
        return view;
    }

    /** Appends 《title》, which runs the action when tapped. */
    private void link(SpannableStringBuilder text, int title, Runnable action) {
        // The span starts where this link is appended. With text 40 chars long and a 4-char title,
        // it covers 40 to 46, brackets included.
        int start = text.length();
        text.append("《").append(getString(title)).append("》");
        // EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the next link, out of this span.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                action.run();
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
