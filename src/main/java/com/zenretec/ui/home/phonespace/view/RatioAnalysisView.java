/*
 * Extends View with only the constructor that layout inflation calls, so it can be declared in
 * XML; it adds no drawing of its own.
 */
package com.zenretec.ui.home.phonespace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The space tab's storage ratio chart; the tab only declares it. */
public class RatioAnalysisView extends View {
    public RatioAnalysisView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
