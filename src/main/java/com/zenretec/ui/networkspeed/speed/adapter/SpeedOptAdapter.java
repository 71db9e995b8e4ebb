/*
 * Keeps the steps in the order first reported. updateItem either appends a step and notifies an
 * insert or, for a step already held, notifies a change so that its row rebinds from the held
 * object.
 */
package com.zenretec.ui.networkspeed.speed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.SpeedOptItem;
import com.zenretec.R;

import java.util.ArrayList;
import java.util.List;

/** The network optimisation's steps, each row its title and whether it is done. */
public class SpeedOptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<SpeedOptItem> items = new ArrayList<>();

    public SpeedOptAdapter(Context context) {
        this.context = context;
    }

    /** Shows the step: a new row, or its row again. */
    public void updateItem(SpeedOptItem item) {
        // indexOf compares with SpeedOptItem's equals, so a step counts as known when it equals
        // one already held.
        int index = items.indexOf(item);
        if (index < 0) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        } else {
            // Only a rebind is requested and the held object is kept, so its title and done state
            // must already be changed on that object.
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a TextView, because onBindViewHolder casts it; the empty
        // subclass exists because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.textview, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpeedOptItem item = items.get(position);
        ((TextView) holder.itemView).setText(item.title + (item.done ? "  ✓" : "  …"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
