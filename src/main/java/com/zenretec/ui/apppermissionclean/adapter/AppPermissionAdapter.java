/*
 * Binds each PermissionGroup to a row of item_app_permission: its title, the size of its items
 * list put into app_permission_opened_num, and a tap that starts AppPermissionGroupActivity with
 * the group's type. The list is held by reference, so changes to it show only after the adapter is
 * notified.
 */
package com.zenretec.ui.apppermissionclean.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.PermissionGroup;
import com.zenretec.R;
import com.zenretec.ui.apppermissionclean.AppPermissionGroupActivity;

import java.util.ArrayList;

/** The permission groups, each with its number of apps; a tap opens the group's page. */
public class AppPermissionAdapter extends RecyclerView.Adapter<AppPermissionAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<PermissionGroup> groups;

    public AppPermissionAdapter(Activity activity, ArrayList<PermissionGroup> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_app_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PermissionGroup group = groups.get(position);
        holder.title.setText(group.title);
        holder.count.setText(activity.getString(R.string.app_permission_opened_num, group.items.size()));
        // The listener is set on every bind, so a recycled row opens the group now bound to it.
        holder.itemView.setOnClickListener(v -> AppPermissionGroupActivity.start(group.type, activity));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Shared with AppPermissionGroupAdapter, which fills the same two views with an app's name and
     * package, so changes to the layout or ids here affect both lists.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView count;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            count = itemView.findViewById(R.id.tv_count);
        }
    }
}
