/*
 * Two public fields that the caller fills: the package name and the event type.
 */
package com.lorvono;

/** A download event of a watched package, by type. */
public class PackageCheckLog {
    public String packageName;
    public int type;
}
