/*
 * The item list starts empty, not null, so callers can add apps at once.
 */
package com.lorvono;

import java.util.ArrayList;
import java.util.List;

/** A kind of permission (type from 1, as the scan lists them) and the apps it is granted to. */
public class PermissionGroup {
    public int type;
    public String title;
    public String description;
    public List<PermissionItem> items = new ArrayList<>();
}
