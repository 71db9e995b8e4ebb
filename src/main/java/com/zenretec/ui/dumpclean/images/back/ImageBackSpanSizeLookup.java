/*
 * Tells the grid layout how many columns each position takes, based on the runtime type of the
 * adapter item at that position.
 */
package com.zenretec.ui.dumpclean.images.back;

import androidx.recyclerview.widget.GridLayoutManager;

import com.drakeet.multitype.MultiTypeAdapter;
import com.lorvono.ImageItem;

/** In the recovery grid a picture takes one column, every other row the whole width. */
public class ImageBackSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final MultiTypeAdapter adapter;
    private final int spanCount;

    public ImageBackSpanSizeLookup(MultiTypeAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // With spanCount 4, an ImageItem takes 1 of 4 columns and any other item takes all 4, so
        // headers always start a fresh row.
        return adapter.getItems().get(position) instanceof ImageItem ? 1 : spanCount;
    }
}
