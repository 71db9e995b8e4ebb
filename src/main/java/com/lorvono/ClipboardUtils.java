/*
 * Replaces the primary clip with a plain-text clip labelled "text", using the context from
 * AppContext. Any earlier clip is lost.
 */
package com.lorvono;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Puts text on the clipboard. */
public class ClipboardUtils {

    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
