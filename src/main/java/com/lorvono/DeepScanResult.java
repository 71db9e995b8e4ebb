/*
 * Maps a position on the deep-clean detail page to its category item.
 */
package com.lorvono;

/** The deep clean's result (scan 6) as its detail page reads it: the WeChat (1-5) or picture category at a deep-clean position. */
public interface DeepScanResult {
    JunkCategoryItem getItem(int position);
}
