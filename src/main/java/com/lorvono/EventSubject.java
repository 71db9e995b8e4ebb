/*
 * Lets a CleanObserver subscribe to and unsubscribe from a source's events.
 */
package com.lorvono;

import com.zenretec.library.datacenter.CleanObserver;

/** A source of events that CleanObservers register with. */
public interface EventSubject {
    void register(CleanObserver observer);

    void unregister(CleanObserver observer);
}
