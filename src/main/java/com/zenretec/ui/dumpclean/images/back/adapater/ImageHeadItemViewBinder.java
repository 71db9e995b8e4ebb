/*
 * A multitype binder for the HeadItem row. The root of the inflated layout is itself the TextView,
 * and each bind formats the item's count into the images_found string.
 */
package com.zenretec.ui.dumpclean.images.back.adapater;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.lorvono.HeadItem;
import com.zenretec.R;

/** The recovery list's top row: how many pictures were found. */
public class ImageHeadItemViewBinder extends ItemViewBinder<HeadItem, ImageHeadItemViewBinder.Holder> {

    @Override
    public Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The cast requires the root of item_image_back_head to be a TextView.
        return new Holder((TextView) inflater.inflate(R.layout.item_image_back_head, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, HeadItem item) {
        holder.text.setText(holder.text.getContext().getString(R.string.images_found, item.count));
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Kept so each bind avoids a view lookup; it is the same object as the holder's itemView.
         */
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
