/*
 * Permission names arrive as strings; an implementation must check each list for null before
 * reading it.
 */
package com.lorvono;

import java.util.List;

/**
 * The answer to a permission request: the granted permissions, or those refused for good and those refused once
 * (PermissionHelper passes null lists where it does not know them).
 */
public interface PermissionCallback {

    void onGranted(List<String> granted);

    void onDenied(List<String> deniedAlways, List<String> deniedOnce);
}
