/*
 * Handles the folder link in the apk detail dialog. It closes the dialog and records the apk's
 * parent folder in the ignore store, but only if the file still exists. It then removes that
 * folder's apks from the adapter group at viewAdder.position and redraws the groups.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.content.ContentValues;
import android.view.View;

import com.lorvono.IgnoreStore;
import com.melrevik.libclean.ITEMTYPE;

import java.io.File;

/**
 * The apk dialog's folder link: puts the apk's folder on the ignore list and takes the apks under it out
 * of the list.
 */
class ApkDetailsClickListener implements View.OnClickListener {

    final ApkDetailViewAdder viewAdder;

    ApkDetailsClickListener(ApkDetailViewAdder viewAdder) {
        this.viewAdder = viewAdder;
    }

    @Override
    public void onClick(View v) {
        viewAdder.dialog.cancel();
        File file = new File(viewAdder.path);
        // A path that is already gone is not recorded, but its apks are still removed from the
        // list below.
        if (file.exists()) {
            ContentValues values = new ContentValues();
            // Name and path are both the parent folder, so the ignore entry covers the whole
            // directory rather than the single apk.
            values.put("file_name", file.getParent());
            values.put("file_path", file.getParent());
            values.put("file_type", ITEMTYPE.APKFILE.ordinal());
            new IgnoreStore(DeepCleanExpandableListViewAdapter.getActivity(viewAdder.adapter)).insert(values);
        }
        DeepCleanExpandableListViewAdapter.removeApksInDirectory(viewAdder.adapter, viewAdder.path, viewAdder.position);
        viewAdder.adapter.refreshGroups(true);
    }
}
