/*
 * An immutable pair whose resId is read as a drawable or a colour according to what.
 */
package com.lorvono;

/** A state of the clean tab for its observers: 1 show the top page, 2 the button's drawable, 3 its colour. */
public class CleanStateMessage {
    public final int what;
    public final int resId;

    public CleanStateMessage(int what, int resId) {
        this.what = what;
        this.resId = resId;
    }
}
