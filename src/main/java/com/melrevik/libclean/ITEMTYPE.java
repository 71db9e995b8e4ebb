/*
 * New kinds must go last, since moving a kind changes the stored ordinals.
 */
package com.melrevik.libclean;

/** The kind of a junk entry; its ordinal is stored as file_type in the ignore list. */
public enum ITEMTYPE {
    CACHE, APKFILE, REMAIN
}
