/*
 * Builds its layout in code: a title TextView over a ListView that uses the given adapter and
 * click listener. The title stays empty until setTitleText. A tap on a row goes to the listener
 * and does not close the dialog by itself.
 */
package com.zenretec.ui.dumpclean;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** A dialog that lists choices under a title. */
public class ListViewDialog extends Dialog {
    private final TextView title;

    public ListViewDialog(Activity activity, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(activity);
        title.setTextSize(18);
        // 16 dp in pixels, truncated: density 1.5 gives 24, and 2.75 gives 44.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        root.addView(list);
        setContentView(root);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }
}
