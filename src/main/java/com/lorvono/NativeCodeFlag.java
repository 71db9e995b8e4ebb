package com.lorvono;

import com.facebook.infer.annotation.Nullsafe;

/**
 * Static flag to indicate whether we should use native code
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class NativeCodeFlag {

  /**
   * Process-wide switch. It is true until setUseNativeCode changes it.
   */
  private static boolean useNativeCode = true;

  private NativeCodeFlag() {
    // no instance
  }

  public static boolean isUseNativeCode() {
    return useNativeCode;
  }

  public static void setUseNativeCode(boolean useNativeCode) {
    NativeCodeFlag.useNativeCode = useNativeCode;
  }
}
