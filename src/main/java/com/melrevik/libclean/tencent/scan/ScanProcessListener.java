/*
 * Two callbacks through which a running scan reports progress and the end of each of its parts.
 */
package com.melrevik.libclean.tencent.scan;

/** Hears a scan: update() as it finds things, updateEnd(code) as its parts end (2001 all done, 2002 some still running). */
public interface ScanProcessListener {
    void update();

    void updateEnd(int code);
}
