/*
 * An ExpandableListView that adds no behaviour; its one constructor takes layout attributes, so it
 * is built by inflation from XML.
 */
package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** The clean screens' expandable list of junk groups. */
public class FloatingGroupExpandableListView extends ExpandableListView {

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
