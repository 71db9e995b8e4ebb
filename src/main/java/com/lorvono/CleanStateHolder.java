/*
 * One static flag for the whole process, false until code sets it.
 */
package com.lorvono;

/** Whether the junk clean's result page has been shown. */
public class CleanStateHolder {
    public static boolean cleanOverShown;
}
