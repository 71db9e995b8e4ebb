/*
 * Voice file suffixes that the WeChat and QQ scans match file names against.
 */
package com.melrevik.libclean.tencent.interfaces;

/** File suffixes shared by the WeChat and QQ scans. */
public class TencentCleanConstants {
    public static final String[] VOICE_SUFFIX = {".amr", ".silk", ".slk"};
}
