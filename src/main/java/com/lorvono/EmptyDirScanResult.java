package com.lorvono;

/** The empty folders that scan 15 found. */
public class EmptyDirScanResult extends ScanResult {
}
