/*
 * Lists one group's PermissionItems with the same row layout and holder as the group list. The app
 * name goes in the title view and the package name where that list shows its count. Rows take no
 * taps, and the item list is held by reference.
 */
package com.zenretec.ui.apppermissionclean.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.PermissionItem;
import com.zenretec.R;

import java.util.List;

/** The apps of one permission group: name and package. */
public class AppPermissionGroupAdapter extends RecyclerView.Adapter<AppPermissionAdapter.ViewHolder> {
    private final Activity activity;
    private final List<PermissionItem> items;

    public AppPermissionGroupAdapter(Activity activity, List<PermissionItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public AppPermissionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppPermissionAdapter.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_app_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppPermissionAdapter.ViewHolder holder, int position) {
        holder.title.setText(items.get(position).appName);
        // The count view holds text here, the package name, not a number.
        holder.count.setText(items.get(position).packageName);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
