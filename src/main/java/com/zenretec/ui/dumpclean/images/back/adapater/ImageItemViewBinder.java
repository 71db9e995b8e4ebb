/*
 * Binds ImageItem rows of the recovery grid. The selection set is passed in and shared with the
 * caller, so toggling a check edits the caller's set directly. The listener then gets the item's
 * group id so the group state can follow. A tap on the picture starts FileBigImageActivity with
 * the group id and the path.
 */
package com.zenretec.ui.dumpclean.images.back.adapater;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.lorvono.FileSizeFormatter;
import com.lorvono.ImageItem;
import com.lorvono.ImageLoader;
import com.zenretec.R;
import com.zenretec.ui.filebrowser.FileBigImageActivity;

import java.io.File;
import java.util.Set;

/**
 * One picture of the recovery list. Its check adds it to or removes it from the shared selection;
 * a tap opens it in the viewer among its group's pictures.
 */
public class ImageItemViewBinder extends ItemViewBinder<ImageItem, ImageItemViewBinder.Holder> {

    private final Activity activity;
    /**
     * Paths are stored rather than items, so a selection survives rebinding and list rebuilds as
     * long as the paths match.
     */
    private final Set<String> selectedPaths;
    /**
     * Optional; without it, a check only edits the set.
     */
    private OnCheckItemListener checkItemListener;

    public ImageItemViewBinder(Activity activity, Set<String> selectedPaths) {
        this.activity = activity;
        this.selectedPaths = selectedPaths;
    }

    public void setOnCheckItemListener(OnCheckItemListener listener) {
        this.checkItemListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_image_compress, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, ImageItem item) {
        // Thumbnails are decoded as squares a quarter of the screen width on each side, for
        // example 270 by 270 pixels on a screen 1080 pixels wide.
        int side = activity.getResources().getDisplayMetrics().widthPixels / 4;
        ImageLoader.loadImage(activity, holder.image, Uri.fromFile(new File(item.path)), R.drawable.break_bg, side, side, false);
        holder.size.setText(FileSizeFormatter.format(item.size));
        // Set on every bind because holders are recycled; a reused holder would otherwise show the
        // previous picture's check.
        holder.check.setSelected(selectedPaths.contains(item.path));
        holder.check.setOnClickListener(v -> {
            // The new state is read from the set at click time rather than captured at bind time,
            // so repeated taps alternate correctly.
            boolean checked = !selectedPaths.contains(item.path);
            if (checked) {
                selectedPaths.add(item.path);
            } else {
                selectedPaths.remove(item.path);
            }
            // Only this row's check is redrawn here; no notifyDataSetChanged follows, so the group
            // header changes only if the listener refreshes it.
            holder.check.setSelected(checked);
            if (checkItemListener != null) {
                if (checked) {
                    checkItemListener.onItemCheck(item.groupId);
                } else {
                    checkItemListener.onItemUncheck(item.groupId);
                }
            }
        });
        holder.image.setOnClickListener(v -> {
            Intent intent = new Intent(activity, FileBigImageActivity.class);
            intent.putExtra(FileBigImageActivity.KEY_FROM, FileBigImageActivity.FROM_IMAGE_GROUP);
            intent.putExtra(FileBigImageActivity.KEY_IMAGE_GROUP_ID, item.groupId);
            intent.putExtra(FileBigImageActivity.KEY_FILE_PATH, item.path);
            activity.startActivity(intent);
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView check;
        final TextView size;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_image);
            check = view.findViewById(R.id.iv_check);
            size = view.findViewById(R.id.tv_size);
        }
    }

    public interface OnCheckItemListener {
        void onItemCheck(int groupId);

        void onItemUncheck(int groupId);
    }
}
