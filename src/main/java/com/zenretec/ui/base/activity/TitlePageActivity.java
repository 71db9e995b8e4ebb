/*
 * Subclasses give only a title resource and a start method that calls startFromTop. onCreate
 * inflates the shared activity_title_page after the base has set the status bar.
 */
package com.zenretec.ui.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvono.AppContext;
import com.zenretec.R;
import com.zenretec.ui.widget.TitleBar;

/** A page that the home screen opens and that shows only its title. */
public abstract class TitlePageActivity extends ImmersiveActivity {

    protected abstract int getTitleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_page);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(getString(getTitleRes()));
    }

    /** Opens the page from the screen on top, or from the app where none is. */
    protected static void startFromTop(Class<? extends Activity> page) {
        Activity top = AppContext.getInstance().getTopActivity();
        Context context = top != null ? top : AppContext.getContext();
        Intent intent = new Intent(context, page);
        if (top == null) {
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android throws; from an activity it is left off.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
