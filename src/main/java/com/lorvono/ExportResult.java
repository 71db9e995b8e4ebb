/*
 * Three public mutable counters, all starting at zero, set by whoever runs the export.
 */
package com.lorvono;

/** The counts of one export: files copied, files that failed and files skipped. */
public class ExportResult {
    public int successCount;
    public int failCount;
    public int skipCount;
}
