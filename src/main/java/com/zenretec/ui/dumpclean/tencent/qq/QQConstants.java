/*
 * Suffixes for sorting received files into kinds. Every entry is lower-case with its leading dot,
 * so a name must be lower-cased before an endsWith match.
 */
package com.zenretec.ui.dumpclean.tencent.qq;

/** Lower-case, dotted file suffixes of the received-files kinds. */
public class QQConstants {
    /**
     * Each office kind lists both the older and the newer suffix.
     */
    public static final String[] WINDOWS_DOC = {".doc", ".docx", ".rtf"};
    public static final String[] WINDOWS_SHEET = {".xls", ".xlsx"};
    public static final String[] WINDOWS_PPT = {".ppt", ".pptx"};
    public static final String[] PIC_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    public static final String[] MUSIC_SUFFIXES = {".mp3", ".wav", ".amr", ".aac", ".flac", ".m4a"};
    public static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".avi", ".mkv", ".mov", ".rmvb"};
    public static final String[] ARCHIVE_SUFFIXES = {".zip", ".rar", ".7z", ".tar", ".gz"};
}
