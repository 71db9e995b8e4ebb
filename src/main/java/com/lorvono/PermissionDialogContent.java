/*
 * Plain public fields with no defaults: the texts and drawables start as null, and so does dialog
 * when no custom dialog is set.
 */
package com.lorvono;

import android.graphics.drawable.Drawable;

import com.zenretec.targetsdk.CustomPermissionWarningDialog;

/** What a permission dialog shows, and the app's own dialog that shows it when there is one. */
public class PermissionDialogContent {

    public String title;
    public String subtitle;
    public String content;
    public Drawable background;
    public Drawable icon;
    public CustomPermissionWarningDialog dialog;
}
