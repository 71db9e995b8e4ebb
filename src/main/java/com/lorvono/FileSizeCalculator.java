package com.lorvono;

import java.io.File;

public class FileSizeCalculator {

    /** The bytes of a file, or of every file under a folder; depth is the folder's depth below the first call. */
    public static long calculateSize(File file, int depth) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += calculateSize(f, depth + 1);
            }
        }
        return size;
    }
}
