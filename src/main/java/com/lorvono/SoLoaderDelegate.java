/*
 * Implements NativeLoaderDelegate by forwarding path lookup, the source version query and library
 * loading to SoLoader's static methods. Library loading also translates one loader flag.
 */
package com.lorvono;

import com.facebook.soloader.SoLoader;
import com.facebook.soloader.nativeloader.NativeLoaderDelegate;

import java.io.IOException;

public class SoLoaderDelegate implements NativeLoaderDelegate {
  @Override
  public String getLibraryPath(String shortName) throws IOException {
    return SoLoader.getLibraryPath(shortName);
  }

  @Override
  public int getSoSourcesVersion() {
    return SoLoader.getSoSourcesVersion();
  }

  @Override
  public boolean loadLibrary(String shortName, int flags) {
    // Only the skip-merged-JNI-onload bit is carried over. Any other delegate flags are dropped,
    // so their loads use 0.
    int soLoaderFlags = 0;
    // Delegate flag bit 1 maps to SoLoader flag 16
    if ((flags & NativeLoaderDelegate.SKIP_MERGED_JNI_ONLOAD) != 0) {
      soLoaderFlags = soLoaderFlags | SoLoader.SOLOADER_SKIP_MERGED_JNI_ONLOAD;
    }

    return SoLoader.loadLibrary(shortName, soLoaderFlags);
  }
}
