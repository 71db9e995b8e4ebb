/*
 * Binds ImageItem rows of the compress list. The selection is a path set owned by the caller, and
 * the check toggles it. After a toggle, the listener gets the new state with the item, and the
 * whole adapter rebinds so other rows, headers included, redraw. Taps on the picture go to an
 * optional listener instead of being handled here.
 */
package com.zenretec.ui.dumpclean.images.compress.adapter;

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

import java.io.File;
import java.util.Set;

/**
 * One picture of the compress list. Its check adds it to or removes it from the shared selection
 * (compressed pictures have none); a tap on the picture opens it.
 */
public class ImageCompressItemViewBinder extends ItemViewBinder<ImageItem, ImageCompressItemViewBinder.Holder> {

    /**
     * Shared with the caller; membership by path is the only record of selection.
     */
    private final Set<String> selectedPaths;
    private OnSelectChangedListener selectChangedListener;
    private OnItemClickListener itemClickListener;

    public ImageCompressItemViewBinder(Set<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.selectChangedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_image_compress, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, ImageItem item) {
        // Decode size is a quarter of the screen width on each side, for example 270 pixels on a
        // screen 1080 pixels wide.
        int side = holder.itemView.getResources().getDisplayMetrics().widthPixels / 4;
        ImageLoader.loadImage(holder.itemView.getContext(), holder.image, Uri.fromFile(new File(item.path)),
                R.drawable.break_bg, side, side, false);
        holder.size.setText(FileSizeFormatter.format(item.size));
        // Hiding the check is the only thing here that stops compressed pictures from being
        // selected; the set itself is not filtered.
        holder.check.setVisibility(item.compressed ? View.GONE : View.VISIBLE);
        holder.check.setSelected(selectedPaths.contains(item.path));
        holder.check.setOnClickListener(v -> {
            // The state comes from the set at click time, so taps alternate correctly even before
            // a rebind.
            boolean selected = !selectedPaths.contains(item.path);
            if (selected) {
                selectedPaths.add(item.path);
            } else {
                selectedPaths.remove(item.path);
            }
            if (selectChangedListener != null) {
                // By the time the listener runs, the set has already been updated.
                selectChangedListener.onSelectChanged(selected, item);
            }
            // Rebinding everything also redraws this row's check from the set.
            getAdapter().notifyDataSetChanged();
        });
        holder.image.setOnClickListener(v -> {
            // Without a listener, a tap on the picture does nothing.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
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

    public interface OnSelectChangedListener {
        void onSelectChanged(boolean selected, ImageItem item);
    }

    public interface OnItemClickListener {
        void onItemClick(ImageItem item);
    }
}
