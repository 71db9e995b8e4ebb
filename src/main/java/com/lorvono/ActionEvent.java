/*
 * Immutable event value pairing a life-step name, read through the public field, with the page
 * type returned by getType.
 */
package com.lorvono;

/** An activity's life step (such as "action_created"), with the kind of page that sent it. */
public class ActionEvent {
    public final String action;
    private final int type;

    public ActionEvent(String action, int type) {
        this.action = action;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
