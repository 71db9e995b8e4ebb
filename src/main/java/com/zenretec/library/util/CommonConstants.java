/*
 * Reads the external storage root once, when the class loads, into a mutable static string that
 * every caller shares.
 */
package com.zenretec.library.util;

import android.os.Environment;

/** Paths shared by the pages: the root of the shared storage. */
public class CommonConstants {
    public static String SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
}
