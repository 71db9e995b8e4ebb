/*
 * Shows the pictures of RecycleBin 0 in a three-column grid. The list is reloaded on every
 * onResume, so after the viewer recovers or deletes pictures, the grid and the empty text follow.
 * A tap hands the viewer only the picture's position and a from-recycle-bin flag, so that position
 * is only meaningful against the bin's own order.
 */
package com.zenretec.ui.recyclebin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.ImageLoader;
import com.lorvono.ScanItem;
import com.melrevik.libclean.recyclebin.RecycleBin;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.filebrowser.FileBigImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The pictures in recycle bin 0; a tap opens them in the viewer, which recovers or deletes them for good. */
public class RecycleBinActivity extends BaseActivity {
    /**
     * A list of the bin's items, refilled in onResume; the adapter reads from it.
     */
    private final List<ScanItem> items = new ArrayList<>();
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.recycle_bin);
        findViewById(R.id.ib_top_back).setOnClickListener(v -> finish());
        list = findViewById(R.id.rv_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView view = new ImageView(parent.getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cell is a third of the list's width tall, so the cells come out square;
                // e.g. a list 1080 px wide gives 360 px cells.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        parent.getWidth() / 3));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Each picture is loaded from its item's file path.
                ImageLoader.loadImage(RecycleBinActivity.this, (ImageView) holder.itemView,
                        Uri.fromFile(new File(items.get(position).path)), 0, false);
                // The position is read at tap time rather than bind time, so it stays right if
                // rows have moved since binding.
                holder.itemView.setOnClickListener(v -> openViewer(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        items.clear();
        items.addAll(RecycleBin.getInstance(0).getData());
        // notifyDataSetChanged is used because the whole list may differ after returning from the
        // viewer.
        list.getAdapter().notifyDataSetChanged();
        // The empty text shows exactly when the bin has nothing in it.
        findViewById(R.id.tv_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openViewer(int position) {
        Intent intent = new Intent(this, FileBigImageActivity.class);
        intent.putExtra(FileBigImageActivity.KEY_FROM, FileBigImageActivity.FROM_RECYCLE_BIN);
        intent.putExtra(FileBigImageActivity.EXTRA_POSITION, position);
        startActivity(intent);
    }
}
