/*
 * Plain public fields that the caller fills before handing the request over; needDialog and
 * forceDialog default to false, and the rest default to null.
 */
package com.lorvono;

/**
 * One request handed to the permission SDK (EPermission): the permissions, whether a dialog goes with them (forceDialog:
 * the retention dialog is shown before the system prompt), the dialogs' contents and a tag that names the request.
 */
public class PermissionRequest {

    public String[] permissions;
    public boolean needDialog;
    public boolean forceDialog;
    public PermissionDialogContent retentionContent;
    public PermissionDialogContent settingContent;
    public String tag;
}
