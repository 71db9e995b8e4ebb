/*
 * Builds a ListViewDialog from the activity, the adapter that supplies its rows and the listener
 * that hears a tapped row.
 */
package com.zenretec.util;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.zenretec.ui.dumpclean.ListViewDialog;

public class DialogFactory {

    public static ListViewDialog createListDialog(Activity activity, ArrayAdapter<?> adapter, AdapterView.OnItemClickListener listener) {
        return new ListViewDialog(activity, adapter, listener);
    }
}
