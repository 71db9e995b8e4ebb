/*
 * TextUtils.isEmpty is true for both null and ""; any other text goes to Uri.parse, which does not
 * check its form.
 */
package com.lorvono;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtils {

    /** The uri that the text spells, or null for an empty text. */
    public static Uri parseUri(String text) {
        return TextUtils.isEmpty(text) ? null : Uri.parse(text);
    }
}
