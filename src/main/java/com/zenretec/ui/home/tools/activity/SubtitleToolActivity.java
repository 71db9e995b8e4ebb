/*
 * Collects scrolling subtitle text and a text size, then opens SubtitleToolShowActivity with both
 * passed as extras. The seek bar's progress is the size, and its listener copies changes the user
 * makes into a label. The display button checks both inputs before launching. Both launching and
 * going back hide the soft keyboard first.
 */
package com.zenretec.ui.home.tools.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvono.ToastUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class SubtitleToolActivity extends ImmersiveActivity {
    /**
     * These keys are shared with SubtitleToolShowActivity, which reads the same two extras back
     * out of the bundle.
     */
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_TEXT_SIZE = "text_size";

    private Button displayButton;
    private LinearLayout backLayout;
    private SeekBar seekBar;
    private TextView sizeTextView;
    private EditText inputEditText;

    private void onDisplayClick(View v) {
        String text = inputEditText.getText().toString();
        // The raw seek bar progress is used as the size, and a progress of 0 counts as not set.
        int textSize = seekBar.getProgress();
        // Empty text is checked first, so when both inputs are missing the user sees only the
        // empty-content toast.
        if (text.length() == 0) {
            ToastUtils.show("弹幕内容为空！");
        } else if (textSize == 0) {
            ToastUtils.show("请设置文字大小！");
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_TEXT, text);
            bundle.putInt(EXTRA_TEXT_SIZE, textSize);
            intent.putExtras(bundle);
            intent.setClass(SubtitleToolActivity.this, SubtitleToolShowActivity.class);
            // Hides the keyboard for the input field's window before switching screens. A null
            // service skips the hiding but does not stop the launch.
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            }
            startActivity(intent);
        }
    }

    private void initViews() {
        displayButton = findViewById(R.id.btn_display);
        backLayout = findViewById(R.id.iv_back);
        seekBar = findViewById(R.id.sb_textsize);
        sizeTextView = findViewById(R.id.tv_show_textsize);
        inputEditText = findViewById(R.id.et_input);
    }

    /**
     * Only the iv_back id is handled, and a click from any other view does nothing.
     */
    public void clickBtn(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_subtitle);
        initViews();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user update the label, so progress changed from code leaves
                // the shown size unchanged.
                if (fromUser) {
                    sizeTextView.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        displayButton.setOnClickListener(this::onDisplayClick);
    }
}
