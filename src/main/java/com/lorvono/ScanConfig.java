package com.lorvono;

import android.os.Environment;

/** Folders the scans know by name. */
public class ScanConfig {
    /** The system download folder, relative to the storage root. */
    public static final String DOWNLOAD_DIR = Environment.DIRECTORY_DOWNLOADS;
}
