/*
 * A plain holder of public fields set by its user. Only level is read here, and any value but 1,
 * including the default 0, makes isMustPermission false.
 */
package com.zenretec.targetsdk;

/** One permission the app explains: its level (1: the app needs it), name and the texts of its two dialogs. */
public class PermissionInfo {

    public int level;
    public String name;
    public String retentionTitle;
    public String retentionSubTitle;
    public String retentionContent;
    public String settingTitle;
    public String settingSubTitle;
    public String settingContent;
    public String appNameHolder;

    public boolean isMustPermission() {
        return level == 1;
    }
}
