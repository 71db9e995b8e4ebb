/*
 * A mutable record with public fields. Numeric fields default to zero, so flag reads as a system
 * app until it is set.
 */
package com.zenretec.library.datacenter.model;

/** An installed app as AppManager lists it. flag: 0 a system app, 1 a user app. */
public class InstalledApp {
    public String packageName;
    public String appName;
    public long versionCode;
    public int flag;
    /** The app's package file in bytes, as the space tab lists it. */
    public long size;
}
