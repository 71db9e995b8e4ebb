/*
 * Carries the path of the affected picture to whoever receives the event.
 */
package com.lorvono;

/** Posted when a picture of the recovery list has been deleted or recovered in the viewer. */
public class DeleteEvent {
    public final String path;

    public DeleteEvent(String path) {
        this.path = path;
    }
}
