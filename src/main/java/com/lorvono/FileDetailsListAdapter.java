/*
 * Passes the activity and file list straight to the path list adapter and adds no behaviour of its
 * own.
 */
package com.lorvono;

import android.app.Activity;

import com.zenretec.ui.dumpclean.FileDetailsActivityPaths;

import java.io.File;
import java.util.List;

/** The folder browser's rows: the same rows as the residual path list (icon, name, size, path), over the list it shares. */
public class FileDetailsListAdapter extends FileDetailsActivityPaths.PathListAdapter {

    public FileDetailsListAdapter(Activity activity, List<File> files) {
        super(activity, files);
    }
}
