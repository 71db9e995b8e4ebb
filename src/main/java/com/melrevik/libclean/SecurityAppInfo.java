/*
 * getSolidKey does not use its context and always returns null, so callers must handle having no
 * key.
 */
package com.melrevik.libclean;

import android.content.Context;

/** The key of the rules database's hidden rows. This app ships none, so those rows are not read. */
public class SecurityAppInfo {

    public static byte[] getSolidKey(Context context) {
        return null;
    }
}
