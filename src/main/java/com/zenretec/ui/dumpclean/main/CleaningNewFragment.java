/*
 * Animates the cleaned size counting down from its argument to zero, over 2 s normally or 0.8 s
 * when quick. The listener hears the start, then at the end both onCleaningAnimEnd and
 * onDisplayCleanOverFragment in that order. It must be set before the view is created to hear the
 * start. When the view is destroyed, the listeners are detached and the animation cancelled, so an
 * abandoned animation reports nothing.
 */
package com.zenretec.ui.dumpclean.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvono.FileSizeFormatter;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

/** The cleaning page: the size counts down to nothing, then the listener is told the clean is over. */
public class CleaningNewFragment extends BaseFragment {
    private static final String KEY_SIZE = "size";
    /**
     * Optional; every call is skipped while it is null.
     */
    private OnCleaningFragmentStateListener listener;
    private ValueAnimator countDown;

    /** quick: a shorter animation. */
    public static CleaningNewFragment newInstance(long size, boolean quick) {
        CleaningNewFragment fragment = new CleaningNewFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_SIZE, size);
        args.putBoolean("quick", quick);
        fragment.setArguments(args);
        return fragment;
    }

    public void setStateListener(OnCleaningFragmentStateListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cleaning, container, false);
        TextView sizeText = root.findViewById(R.id.tv_cleaning_size);
        long size = requireArguments().getLong(KEY_SIZE);
        // Runs from 1 down to 0 and scales the size, so with 100 MB the text reads about 50 MB
        // when the animated value reaches 0.5.
        countDown = ValueAnimator.ofFloat(1f, 0f);
        countDown.setDuration(requireArguments().getBoolean("quick") ? 800 : 2000);
        // The product is truncated to a long, so the final frame, at value 0, shows exactly zero.
        countDown.addUpdateListener(a -> sizeText.setText(FileSizeFormatter.format((long) (size * (float) a.getAnimatedValue()))));
        countDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onCleaningAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onCleaningAnimEnd();
                    listener.onDisplayCleanOverFragment();
                }
            }
        });
        // Starts on every view creation, so a recreated view restarts the countdown from the full
        // size.
        countDown.start();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed before cancelling because cancel also fires onAnimationEnd;
        // otherwise tearing down the view would report the clean as finished.
        countDown.removeAllListeners();
        countDown.cancel();
    }
}
