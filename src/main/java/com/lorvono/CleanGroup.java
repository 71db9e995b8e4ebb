/*
 * Holds the group's rows in one mutable list that callers fill and read directly.
 */
package com.lorvono;

import java.util.ArrayList;

/** The one-tap clean row of the WeChat and QQ pages: the junk-file categories cleaned together. */
public class CleanGroup {
    public final ArrayList<CategoryItem> items = new ArrayList<>();
}
