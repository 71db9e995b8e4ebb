/*
 * Holds compile-time switches; IS_DEBUG gates the stack-trace printing in WebViewUtils.
 */
package com.lorvono;

public class BuildFlags {
    public final static boolean IS_DEBUG = false;

    public final static boolean IS_TEST = false;

    public final static int MODE_DEFAULT = 0;

    public final static int MODE_SAFE = 0;

}
