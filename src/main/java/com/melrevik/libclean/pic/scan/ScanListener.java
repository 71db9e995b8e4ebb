/*
 * Three callbacks a picture scanner calls when it starts, while it runs and when it finishes.
 */
package com.melrevik.libclean.pic.scan;

/** Hears one picture path scanner. */
public interface ScanListener {
    void onScanBegin();

    void onScaning();

    void onScanEnd();
}
