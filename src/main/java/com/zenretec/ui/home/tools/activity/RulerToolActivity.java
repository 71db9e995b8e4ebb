/*
 * Shows a full-screen ruler and copies its readings into two labels, one ending in "cm" and one in
 * "mm". The activity is opened through launch, which passes the top activity and this class's
 * simple name to a VIP check. The check's callback starts the activity only when it receives
 * Boolean.TRUE. onCreate sets the fullscreen flag, inflates the layout and binds the views, then
 * wires the back button and the ruler's display listener.
 */
package com.zenretec.ui.home.tools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvono.ARouterUtils;
import com.lorvono.AppContext;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.home.tools.view.RulerToolView;

public class RulerToolActivity extends ImmersiveActivity {

    private Button backButton;
    private RulerToolView rulerView;
    private TextView cmTextView;
    private TextView mmTextView;

    /**
     * granted is compared by reference with Boolean.TRUE, so null or FALSE returns without
     * starting anything. NEW_TASK is needed because the intent is started from the application
     * context, not from an activity.
     */
    private static void startSelfIfGranted(Boolean granted) {
        if (granted != Boolean.TRUE) return;
        Intent intent = new Intent(AppContext.getContext(), RulerToolActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_ruler_back);
        rulerView = findViewById(R.id.rtv_ruler);
        cmTextView = findViewById(R.id.tv_ruler_cm);
        mmTextView = findViewById(R.id.tv_ruler_mm);
    }

    private void onBackClick(View v) {
        finish();
    }

    public static void launch() {
        ARouterUtils.checkVipSimple(AppContext.getInstance().getTopActivity(), RulerToolActivity.class.getSimpleName(), RulerToolActivity::startSelfIfGranted);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Hides the status bar for the ruler screen; if no window is available the flag is
            // skipped and the layout still loads.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_tool_ruler);
        // Must run before the listener setup below, since that code dereferences the fields
        // initViews fills.
        initViews();

        backButton.setOnClickListener(this::onBackClick);

        // The ruler view supplies already formatted numbers, and the activity only appends the
        // unit, so "2.5" is shown as "2.5cm".
        rulerView.setDisplayListener(new RulerToolView.OnDisplayListener() {
            @Override
            public void displayCm(String cmStr) {
                String textStr = cmStr + "cm";
                cmTextView.setText(textStr);
            }

            @Override
            public void displayMm(String mmStr) {
                String textStr = mmStr + "mm";
                mmTextView.setText(textStr);
            }
        });
    }

}
