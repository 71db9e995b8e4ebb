/*
 * Two public fields that the caller fills; nothing here checks the state's range.
 */
package com.lorvono;

/** The download state (2 start, 3 pause, 4 finish, 5 error) of a package whose downloads are logged by state only. */
public class PackageStateLog {
    public String packageName;
    public int state;
}
