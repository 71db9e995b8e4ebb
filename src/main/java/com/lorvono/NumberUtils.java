/*
 * Turns a null Integer into 0 and unboxes any other value unchanged.
 */
package com.lorvono;

public class NumberUtils {
    public static int orZero(Integer value) {
        return value == null ? 0 : value;
    }
}
