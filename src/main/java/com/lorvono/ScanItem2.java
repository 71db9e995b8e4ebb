package com.lorvono;

import android.net.Uri;
import android.provider.DocumentsContract;

import com.melrevik.libclean.core.IScanData;

import java.io.File;

/** One scanned file, or a document of a granted tree (setDocument(true) with its uri). */
public class ScanItem2 implements IScanData, Cloneable {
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

    public ScanItem2() {
    }

    public ScanItem2(String path, long lastModified, long size) {
        this.path = path;
        this.lastModified = lastModified;
        this.size = size;
    }

    public void setDocument(boolean document) {
        this.document = document;
    }

    @Override
    public ScanItem2 clone() {
        try {
            return (ScanItem2) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public boolean isUri() {
        return document && uri != null;
    }

    @Override
    public boolean delete() {
        try {
            return isUri() ? DocumentsContract.deleteDocument(AppContext.getContext().getContentResolver(), uri)
                    : new File(path).delete();
        } catch (Exception e) {
            return false;
        }
    }
}
