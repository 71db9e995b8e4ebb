/*
 * A dialog built from dialog_detain_tip whose tip text and two button actions are set by chained
 * calls. Each tap first sends its statistic event and then runs the caller's listener; show sends
 * the show event after the dialog appears.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

/** Asks a user who leaves to stay: a tip, an exit button and an action button; sends its show and click events. */
public class DetainTipDialog extends Dialog {
    /**
     * Read only when a tap or show happens, so setStatisticEvents must come before show for the
     * show event to be covered.
     */
    private StatisticEvent exitEvent, showEvent, actionEvent;

    public DetainTipDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_detain_tip);
    }

    public DetainTipDialog setTip(String tip) {
        ((TextView) findViewById(R.id.tv_detain_tip)).setText(tip);
        return this;
    }

    /**
     * Both listeners are called without a null check, so neither may be null.
     */
    public DetainTipDialog setOnButtonClickListeners(View.OnClickListener exit, View.OnClickListener action) {
        findViewById(R.id.tv_detain_exit).setOnClickListener(v -> {
            StatisticSpec.sendNewEvent(exitEvent);
            exit.onClick(v);
        });
        findViewById(R.id.tv_detain_clean).setOnClickListener(v -> {
            StatisticSpec.sendNewEvent(actionEvent);
            action.onClick(v);
        });
        return this;
    }

    public void setStatisticEvents(StatisticEvent exit, StatisticEvent show, StatisticEvent action) {
        exitEvent = exit;
        showEvent = show;
        actionEvent = action;
    }

    @Override
    public void show() {
        super.show();
        StatisticSpec.sendNewEvent(showEvent);
    }
}
