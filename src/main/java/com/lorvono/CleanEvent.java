/*
 * A plain mutable event; the poster sets both fields after construction.
 */
package com.lorvono;

/** Tells the screens that a clean of a kind (type, e.g. "clean") has finished or not. */
public class CleanEvent {
    public String type;
    public boolean finished;
}
