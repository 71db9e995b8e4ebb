/*
 * Clamps negative byte counts to zero: −5 becomes 0 and 2048 stays 2048.
 */
package com.lorvono;

/** A byte count as the picture lists show it: never below 0. */
public class SizeFormatter {

    public static long format(long size) {
        return Math.max(size, 0);
    }
}
