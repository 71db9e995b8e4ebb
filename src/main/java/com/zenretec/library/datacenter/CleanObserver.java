/*
 * Has a single method. arg carries the event payload, and its type depends on which event the
 * subject sends.
 */
package com.zenretec.library.datacenter;

import com.lorvono.EventSubject;

/** Told of the events of an EventSubject, such as Pair("pref.app.remove", package). */
public interface CleanObserver {
    void update(EventSubject subject, Object arg);
}
