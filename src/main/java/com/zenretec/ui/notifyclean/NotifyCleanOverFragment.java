/*
 * Extends DefaultCleanOverFragment with its own result text, page type and title. The host may set
 * a SolveHintListener, and each onResume tells it whether to show its hint.
 */
package com.zenretec.ui.notifyclean;

import android.text.Html;
import android.view.View;

import com.lorvono.NotifyCleanManager;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

/** The result page of notification clean: how many notifications were cleared. */
public class NotifyCleanOverFragment extends DefaultCleanOverFragment {
    private SolveHintListener solveHintListener;

    /** Shows or hides the host's "clean not complete? tap to solve" hint. */
    public interface SolveHintListener {
        void onSolveHint(boolean isShow);
    }

    public static NotifyCleanOverFragment newInstance(long cleanCount, long cost) {
        NotifyCleanOverFragment fragment = new NotifyCleanOverFragment();
        fragment.setArguments(fragment.createArguments(cleanCount, cost));
        return fragment;
    }

    public void setSolveHintListener(SolveHintListener listener) {
        solveHintListener = listener;
    }

    /** Back from the settings page, the hint follows whether the last clean left notifications. */
    @Override
    public void onResume() {
        super.onResume();
        if (solveHintListener != null) {
            // True only when the feature is still on and the last NotificationCleanService.clean
            // found a cleared key still active; with no listener set, nothing is asked.
            solveHintListener.onSolveHint(NotifyCleanManager.isNotifyCleanEnabled() && NotificationCleanService.cleanIncomplete);
        }
    }

    @Override
    protected View inflateCleanOverView() {
        // A positive deleteSize shows the count through an HTML-formatted string; zero or less
        // shows the no-cache text.
        return inflateResultView(deleteSize > 0 ? Html.fromHtml(getString(R.string.notification_result_clean_count, deleteSize))
                : getString(R.string.notification_clean_no_cache));
    }

    @Override
    protected String getPageType() {
        return "notifyClean";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.notify_manager);
    }
}
