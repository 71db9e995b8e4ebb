/*
 * Checks that touching the ruler view at a given height updates its centimetre and millimetre
 * readouts.
 */
package com.zenretec.ui.home.tools.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulerToolActivityTest {

    @Test
    public void theLineReadsItsDistanceInCmAndMm() {
        RulerToolActivity page = Robolectric.setupActivity(RulerToolActivity.class);
        // Vertical pixels per millimetre, since an inch is 25.4 mm. A touch at 35 * pxPerMm should
        // therefore read 35 mm, which is 3.5 cm.
        float pxPerMm = page.getResources().getDisplayMetrics().ydpi / 25.4f;
        long now = SystemClock.uptimeMillis();
        page.findViewById(R.id.rtv_ruler).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 35 * pxPerMm, 0));
        assertEquals("3.5cm", ((TextView) page.findViewById(R.id.tv_ruler_cm)).getText().toString());
        assertEquals("35mm", ((TextView) page.findViewById(R.id.tv_ruler_mm)).getText().toString());
    }
}
