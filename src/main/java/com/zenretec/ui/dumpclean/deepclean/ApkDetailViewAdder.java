/*
 * Fills the custom view of the apk details dialog: it hides the rl block, shows the ll block, and
 * writes the apk's formatted size, version, last-modified date and path into it. The Go-details
 * text gets an ApkDetailsClickListener built on this object. Through this object's fields, that
 * listener can reach the adapter, dialog, path, position and apk.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.view.View;
import android.widget.TextView;

import com.melrevik.libclean.mode.JunkChildApk;
import com.lorvono.DateFormatUtils;
import com.lorvono.FileSizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.widget.MarketDialog;

class ApkDetailViewAdder implements MarketDialog.OnCustomViewAddListener {

    final DeepCleanExpandableListViewAdapter adapter;
    final MarketDialog dialog;
    final String path;
    final int position;
    final JunkChildApk apk;

    ApkDetailViewAdder(DeepCleanExpandableListViewAdapter adapter, MarketDialog dialog, String path, int position, JunkChildApk apk) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.path = path;
        this.position = position;
        this.apk = apk;
    }

    @Override
    public void onCustomViewAdd(View view) {
        // A null view leaves the dialog content untouched.
        if (view == null) {
            return;
        }
        view.findViewById(R.id.rl).setVisibility(View.GONE);
        view.findViewById(R.id.ll).setVisibility(View.VISIBLE);
        TextView tv_file_size = view.findViewById(R.id.tv_file_size);
        TextView tv_version = view.findViewById(R.id.tv_version);
        TextView tv_date = view.findViewById(R.id.tv_date);
        TextView tv_path = view.findViewById(R.id.tv_path);
        TextView tv_go_details = view.findViewById(R.id.tv_go_details);
        tv_go_details.setOnClickListener(new ApkDetailsClickListener(this));
        tv_file_size.setText(FileSizeFormatter.format(apk.size));
        // Reads through mApkData without its own null check; showApkDialog builds this object only
        // after checking that mApkData is not null.
        tv_version.setText(apk.mApkData.mAppVersion);
        tv_date.setText(DateFormatUtils.formatDate(apk.mApkData.mLastModified));
        tv_path.setText(path);
    }
}
