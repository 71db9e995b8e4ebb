/*
 * A plain holder: the title is fixed at creation and done is set when its step completes.
 */
package com.lorvono;

/** One step of the network optimisation, as its list row shows it. */
public class SpeedOptItem {
    public final String title;
    public boolean done;

    public SpeedOptItem(String title) {
        this.title = title;
    }
}
