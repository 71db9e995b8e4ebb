/*
 * A TextView subclass with only the inflation constructor, so layouts can declare it with XML
 * attributes.
 */
package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** What a list shows when it has nothing: its text (android:text). */
public class EmptyView extends TextView {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
