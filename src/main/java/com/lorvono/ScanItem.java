/*
 * Describes one found file or tree document, with flags the screens set. It deletes the item
 * through the document provider or as a plain file, depending on isUri().
 */
package com.lorvono;

import android.net.Uri;
import android.provider.DocumentsContract;

import com.melrevik.libclean.core.IScanData;

import java.io.File;

/** One scanned file, or a document of a granted tree (setDocument(true) with its uri). */
public class ScanItem implements IScanData, Cloneable {
    public String path;
    public long lastModified;
    public long size;
    public Uri uri;
    public boolean isGif;
    /** The entry's name as a list shows it, and "dir" for a folder. */
    public String name, type;
    private boolean document;
    /** Chosen by the user. */
    public boolean selected;
    /** Deleted once its file is gone; removable: may leave a selection. */
    public boolean deleted, removable;
    /** The state of the item's last export: 1 done, 2 failed. */
    private int status;

    public ScanItem() {
    }

    public ScanItem(String path, long lastModified, long size) {
        this.path = path;
        this.lastModified = lastModified;
        this.size = size;
    }

    public void setDocument(boolean document) {
        this.document = document;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Object.clone copies field by field, so a clone shares the same uri object.
     */
    @Override
    public ScanItem clone() {
        try {
            return (ScanItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public boolean isUri() {
        // A document flag without a uri falls back to the path.
        return document && uri != null;
    }

    @Override
    public boolean delete() {
        try {
            // Any exception counts as not deleted; File.delete returns false for a missing file or
            // a non-empty folder.
            return isUri() ? DocumentsContract.deleteDocument(AppContext.getContext().getContentResolver(), uri)
                    : new File(path).delete();
        } catch (Exception e) {
            return false;
        }
    }

    /** The folder of an item that stands for a whole folder (the picture garbage), else null. */
    public String folder;

    public boolean isDirectory() {
        // False when folder is null or the path is no longer a directory.
        return folder != null && new File(folder).isDirectory();
    }
}
