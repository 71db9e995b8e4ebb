/*
 * Full-screen screen that reads the text and size extras sent by SubtitleToolActivity. It starts
 * the ScrollTextView at a speed computed from the size and the screen height. The text is not
 * scrolled when the extras bundle is missing, the text is empty or the size is 0.
 */
package com.zenretec.ui.home.tools.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.home.tools.view.ScrollTextView;

public class SubtitleToolShowActivity extends ImmersiveActivity {

    private ScrollTextView scrollTextView;
    private Button backButton;

    private void onBackClick(View v) {
        finish();
    }

    /**
     * speed = 2 × size × (half the screen height in px − 52dp in px) / 30. Example: a 1920 px
     * screen at density 3 makes 52dp 156 px, so size 30 gives 2·30·(960−156)/30 = 1608.
     * heightPixels / 2 is integer division. Without a WindowManager the speed is fixed at 200.
     */
    private float computeScrollSpeed(int textSize) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
            float tempHeight = 52;
            tempHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tempHeight, dm);

            return 2.0f * textSize * (dm.heightPixels / 2 - tempHeight) / 30.0f;
        } else {
            return 200;
        }
    }

    private void initViews() {
        scrollTextView = findViewById(R.id.stv_subtitle);
        backButton = findViewById(R.id.btn_subtitle_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_tool_subtitle_show);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String scrollTextStr = bundle.getString(SubtitleToolActivity.EXTRA_TEXT);
                // getInt returns 0 when the key is absent, and the check below treats 0 as no
                // size.
                int textSize = bundle.getInt(SubtitleToolActivity.EXTRA_TEXT_SIZE);
                if (scrollTextStr.length() != 0 && textSize != 0) {
                    float scrollPerSeconds = computeScrollSpeed(textSize);
                    scrollTextView.startScroll(scrollTextStr, scrollPerSeconds);
                }
            }
        }
        // The back listener is attached whether or not scrolling started, so the screen can always
        // be closed.
        backButton.setOnClickListener(this::onBackClick);
    }

}
