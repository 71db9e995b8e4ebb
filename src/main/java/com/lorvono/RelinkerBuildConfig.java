/*
 * Fixed build constants: debugging disabled, release build type, version code 1, and empty flavor
 * and version name strings.
 */
package com.lorvono;

public final class RelinkerBuildConfig {

	public static final boolean DEBUG = false;

	public static final String APPLICATION_ID = "com.example.relinker";

	public static final String BUILD_TYPE = "release";

	public static final String FLAVOR = "";

	public static final int VERSION_CODE = 1;

	public static final String VERSION_NAME = "";
}
