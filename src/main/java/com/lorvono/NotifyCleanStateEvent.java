/*
 * Carries the switch's new value to EventBus subscribers, set once when the event is built.
 */
package com.lorvono;

/** Posted when notification clean is turned on or off. */
public class NotifyCleanStateEvent {
    public final boolean open;

    public NotifyCleanStateEvent(boolean open) {
        this.open = open;
    }
}
