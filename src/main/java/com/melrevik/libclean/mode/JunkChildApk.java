/*
 * delete removes the file at mApkData.mApkPath and returns FileDeleter's result; mApkData must be
 * set first.
 */
package com.melrevik.libclean.mode;

import com.lorvono.FileDeleter;

import java.io.File;

/** A package file in the junk list. */
public class JunkChildApk extends JunkChild {
    public ApkData mApkData;

    @Override
    public boolean delete() {
        return FileDeleter.delete(new File(mApkData.mApkPath));
    }
}
