/*
 * A single callback for list row taps, giving the tapped view and the row's adapter position.
 */
package com.zenretec.ui.dumpclean.tencent.listener;

import android.view.View;

/** A tap on the list row at this adapter position. */
public interface RecyclerViewClickListener {
    void onClick(View view, int position);
}
