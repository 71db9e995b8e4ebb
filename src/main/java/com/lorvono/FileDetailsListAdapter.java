package com.lorvono;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;

import java.io.File;
import java.util.List;

/** The folder browser's rows: icon, name, size and date of each file or folder of the list it shares. */
public class FileDetailsListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<File> files;

    public FileDetailsListAdapter(Activity activity, List<File> files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.listview_item_files_details, parent, false);
        File file = files.get(position);
        ((ImageView) row.findViewById(R.id.im_file_type)).setImageResource(file.isDirectory() ? R.drawable.big_file_folder : R.drawable.nullfile_icon);
        ((TextView) row.findViewById(R.id.tv_filename)).setText(file.getName());
        ((TextView) row.findViewById(R.id.tv_filesize)).setText(Formatter.formatFileSize(activity, FileDeleter.getFileSize(file)));
        ((TextView) row.findViewById(R.id.tv_path)).setText(DateFormatUtils.formatDate(file.lastModified()));
        return row;
    }
}
