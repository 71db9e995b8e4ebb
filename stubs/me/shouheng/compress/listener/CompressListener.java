package me.shouheng.compress.listener;

import java.io.File;

/**
 * Stand-in for the Compressor library's listener (its package is not served): told when an image
 * compression starts, succeeds with the output file, or fails.
 */
public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable throwable);
}
