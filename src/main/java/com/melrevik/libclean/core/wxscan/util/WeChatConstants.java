/*
 * Suffixes carry their leading dot and are lower case; pictures, videos and account videos are
 * kept in separate lists so each folder kind can use its own.
 */
package com.melrevik.libclean.core.wxscan.util;

/** File suffixes of the WeChat chat media. */
public class WeChatConstants {
    public static final String[] PIC_SUFFIX = {".jpg", ".jpeg", ".png", ".gif", ".webp"};
    public static final String[] VIDEO_SUFFIX = {".mp4", ".3gp", ".mov"};
    /** Videos in an account's video folder, beside their ".jpg" thumbnails. */
    public static final String[] VIDEO_SUFFIX_ACCOUNT = {".mp4"};
}
