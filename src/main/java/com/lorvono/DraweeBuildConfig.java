/*
 * Fixed build flags: debugging off, release build type and a constant library package name.
 */
package com.lorvono;

public final class DraweeBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.facebook.drawee";
  public static final String BUILD_TYPE = "release";
}
