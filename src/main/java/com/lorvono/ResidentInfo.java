/*
 * A plain holder: readInfo fills it and showResidentView renders it.
 */
package com.lorvono;

/** What the resident notification shows: the memory in use and the junk of the last scan. */
public class ResidentInfo {
    public int memoryPercent;
    public long rubbishSize;
}
