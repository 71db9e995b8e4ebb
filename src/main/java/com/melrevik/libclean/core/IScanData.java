/*
 * delete returns a boolean telling whether the entry was removed.
 */
package com.melrevik.libclean.core;

/** One entry a scan finds (a file, a junk entry). */
public interface IScanData {
    boolean delete();
}
