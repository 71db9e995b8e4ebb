/*
 * Lists the paths passed in the "dirs" string-list extra, one row for each path that still exists.
 * Each row shows an icon, name, size and path relative to the storage root. The screen closes at
 * once when the list is missing or empty. Tapping a directory row opens FileDetailsActivity on it
 * with the same title; tapping a plain file does nothing.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvono.FileDeleter;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDetailsActivityPaths extends ImmersiveActivity implements View.OnClickListener {
    private ImageButton backButton;
    private ListView fileListView;
    private BaseAdapter adapter;
    private TextView titleView;

    private String titleName;
    /**
     * Holds at least one entry whenever initViews runs, because onCreate finishes first otherwise.
     */
    private List<String> dirs;

    private void initViews() {
        backButton = findViewById(R.id.ibtn_left_back);
        titleView = findViewById(R.id.page_title);

        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        } else {
            // Without a title the first path given is shown, even if that path is later dropped
            // for not existing.
            titleView.setText(dirs.get(0));
        }
        backButton.setOnClickListener(this);

        fileListView = findViewById(R.id.lv_file);

        // The adapter keeps this list by reference, so filling it after setAdapter and then
        // calling notifyDataSetChanged is enough to show the rows.
        List<File> files = new ArrayList<>();
        adapter = new PathListAdapter(this, files);

        fileListView.setAdapter(adapter);
        // A tapped folder opens in the folder browser under the same title.
        fileListView.setOnItemClickListener((parent, view, position, id) -> {
            File dir = (File) adapter.getItem(position);
            if (dir.isDirectory()) {
                startActivity(new Intent(this, FileDetailsActivity.class).putExtra("dir", dir.getPath())
                        .putExtra("title_name", titleName));
            }
        });

         for (String item : dirs) {
             File file = new File(item);
             // Paths that no longer exist are dropped silently. If none exist, the list stays
             // empty but the screen stays open.
             if (file.exists()) {
                files.add(file);
             }
         }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left_back:
                finish();
                break;
        }
    }

    /**
     * Stored in each row's tag so a recycled row skips the findViewById lookups.
     */
    static class FileItemViewHolder {
        public ImageView icon;
        TextView nameView;
        TextView sizeView;
        TextView pathView;
    }

    /**
     * Keeps the caller's list without copying it, so the caller must call notifyDataSetChanged
     * after changing that list.
     */
    public static class PathListAdapter extends BaseAdapter {
        private Context context;
        private List<File> files;

        public PathListAdapter(Context context, List<File> files) {
            this.files = files;
            this.context = context;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int index) {
            return files.get(index);
        }

        @Override
        public long getItemId(int index) {
            // Row ids are positions, so an id changes whenever the list shifts.
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileItemViewHolder viewHolder;

            // A new row is inflated and its holder stored in the tag; a recycled row reuses the
            // holder stored the first time.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_files_details, null);
                viewHolder = new FileItemViewHolder();
                viewHolder.icon = convertView.findViewById(R.id.im_file_type);
                viewHolder.nameView = convertView.findViewById(R.id.tv_filename);
                viewHolder.sizeView = convertView.findViewById(R.id.tv_filesize);
                viewHolder.pathView = convertView.findViewById(R.id.tv_path);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FileItemViewHolder) convertView.getTag();
            }

            File file = files.get(position);

            // Anything that is not a regular file, such as a folder, gets the folder icon.
            if (file.isFile()) {
                viewHolder.icon.setImageResource(R.drawable.nullfile_icon);
            } else {
                viewHolder.icon.setImageResource(R.drawable.big_file_folder);
            }

            viewHolder.nameView.setText(file.getName());
            // The size is computed again on every bind, on the UI thread.
            viewHolder.sizeView.setText(Formatter.formatFileSize(context, FileDeleter.getFileSize(file)));// size

            // The storage root prefix is cut off. For example, root "/storage/emulated/0" and path
            // "/storage/emulated/0/Download/a" show "/Download/a"; a path outside the root shows whole.
            String path = file.getAbsolutePath();
            if (!TextUtils.isEmpty(path) && path.startsWith(FileDeleter.getStorageRootPath())) {
                path = file.getAbsolutePath().substring(FileDeleter.getStorageRootPath().length());
            }
            viewHolder.pathView.setText(path);

            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details_activity_paths);

        Intent intent = getIntent();
        titleName = intent.getStringExtra("title_name");
        dirs = intent.getStringArrayListExtra("dirs");

        // An absent or empty list ends the screen before initViews, which reads dirs.get(0).
        if (dirs == null || dirs.size() == 0) {
            finish();
            return;
        }

        initViews();
    }
}
