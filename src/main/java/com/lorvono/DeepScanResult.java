package com.lorvono;

/** The deep clean's result (scan 6) as its detail page reads it: the WeChat category at a deep-clean position (1-5). */
public interface DeepScanResult {
    JunkItem3 getItem(int position);
}
