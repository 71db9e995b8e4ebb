/*
 * Fills the subtitle tool's text field and size slider, then presses the display button. Each test
 * checks either the intent that opens the scrolling screen or the toast shown when an input is
 * missing.
 */
package com.zenretec.ui.home.tools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubtitleToolActivityTest {

    /**
     * Both inputs are set before the click, because the click is what reads them. The activity is
     * returned so callers can inspect its started intents through its shadow.
     */
    private SubtitleToolActivity open(String text, int size) {
        SubtitleToolActivity a = Robolectric.setupActivity(SubtitleToolActivity.class);
        ((EditText) a.findViewById(R.id.et_input)).setText(text);
        ((SeekBar) a.findViewById(R.id.sb_textsize)).setProgress(size);
        a.findViewById(R.id.btn_display).performClick();
        return a;
    }

    @Test
    public void displayStartsTheScrollingScreenWithTextAndSize() {
        Intent next = shadowOf(open("你好", 40)).getNextStartedActivity();
        assertEquals(SubtitleToolShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("你好", next.getStringExtra(SubtitleToolActivity.EXTRA_TEXT));
        assertEquals(40, next.getIntExtra(SubtitleToolActivity.EXTRA_TEXT_SIZE, 0));
        // Launching the show screen with the produced intent checks that it starts from these
        // extras without error.
        Robolectric.buildActivity(SubtitleToolShowActivity.class, next).setup();
    }

    @Test
    public void emptyTextOrSizeIsRefused() {
        assertNull(shadowOf(open("", 40)).getNextStartedActivity());
        assertEquals("弹幕内容为空！", ShadowToast.getTextOfLatestToast());
        // A size of 0 counts as unset even when text is present. Each case uses a fresh activity,
        // and only the newest toast is read, so this check sees only the size message.
        assertNull(shadowOf(open("你好", 0)).getNextStartedActivity());
        assertEquals("请设置文字大小！", ShadowToast.getTextOfLatestToast());
    }
}
