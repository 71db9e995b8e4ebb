package com.lorvono;

/** Asks the home screen to show the Android 11 file-access dialog. */
public class FileQueryPermissionEvent {
}
