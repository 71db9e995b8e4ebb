/*
 * Wraps each subclass's content in a FrameLayout that it builds itself, with a centred spinner
 * over it. onCreateView calls initView before it adds the spinner. As a result, content added
 * during initView sits under the spinner, which is drawn last. hideLoading hides the spinner, and
 * nothing here shows it again.
 */
package com.zenretec.library.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A fragment that shows a spinner over its content until hideLoading(). */
public abstract class LoadingFragment extends BaseFragment {

    private View loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        initView(inflater, root, savedInstanceState);
        loading = new ProgressBar(inflater.getContext());
        // Converts 48 dp to pixels: at density 2.0 the side is 96 px, and at 2.75 it is 132 px.
        int side = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(loading, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
        return root;
    }

    protected abstract void initView(LayoutInflater inflater, View view, Bundle savedInstanceState);

    /** Inflates the layout into the fragment's root, under the spinner. */
    protected View inflateContent(LayoutInflater inflater, int layout, ViewGroup root) {
        // addView puts the view last in drawing order, so the content lands under the spinner only
        // when this runs from initView, before the spinner is added.
        View content = inflater.inflate(layout, root, false);
        root.addView(content);
        return content;
    }

    protected void hideLoading() {
        // loading is null before onCreateView runs, so an earlier call does nothing.
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
