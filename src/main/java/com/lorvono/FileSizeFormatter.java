package com.lorvono;

import java.util.Locale;

/** Byte counts as text: "12.5MB", or as its number and unit apart. */
public class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String format(long size) {
        String[] parts = formatSizeParts(size);
        return parts == null ? "0B" : parts[0] + parts[1];
    }

    /** {number, unit}, e.g. {"12.5", "MB"}; null for a negative size. */
    public static String[] formatSizeParts(long size) {
        if (size < 0) {
            return null;
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        String number = unit == 0 ? String.valueOf(size) : String.format(Locale.US, "%.1f", value);
        return new String[]{number, UNITS[unit]};
    }
}
