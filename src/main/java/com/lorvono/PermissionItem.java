/*
 * Two public fields: the app's shown name and its package.
 */
package com.lorvono;

/** An installed app that holds a permission of a group. */
public class PermissionItem {
    public String appName;
    public String packageName;
}
