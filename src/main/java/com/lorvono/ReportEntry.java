/*
 * A data holder with public fields only and no behaviour. sizeBytes and dateAdded are text, while
 * width, height, duration, startTime and endTime are ints. Every field keeps its default, null or
 * 0, until something sets it.
 */
package com.lorvono;

/** The body of a download log upload, built from a stored report by DownloadLogReporter.toReportEntry. */
public class ReportEntry {
    public int id;
    public String mimeType;
    public String title;
    public String thumbnailPath;
    public String uri;
    public String dateAdded;
    public int height;
    public String name;
    public String bucket;
    public String artist;
    public int duration;
    public String folder;
    public int width;
    public String extra;
    public String path;
    public String album;
    public int orientation;
    public int rotation;
    public String note;
    public int count;
    public String label;
    public int flags;
    public String summary;
    public String sizeBytes;
    public String owner;
    public String description;
    public int version;
    public String hash;
    public String key;
    public String source;
    public String destination;
    public int startTime;
    public int endTime;
}
