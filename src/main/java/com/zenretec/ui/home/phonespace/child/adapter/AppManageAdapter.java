/*
 * Lists installed apps with formatted sizes. updateData copies the apps into the adapter's own
 * list, and every change of data or order re-sorts and rebinds the whole list. The sort toggles
 * between size descending and name.
 */
package com.zenretec.ui.home.phonespace.child.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.FileSizeFormatter;
import com.zenretec.R;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The space tab's installed apps with their sizes, largest first or by name. */
public class AppManageAdapter extends RecyclerView.Adapter<AppManageAdapter.Holder> {
    private final Activity activity;
    private final List<InstalledApp> apps = new ArrayList<>();
    /**
     * The first order is by size.
     */
    private boolean bySize = true;

    public AppManageAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The caller's list is copied, so later changes to it do not reach the adapter.
     */
    public void updateData(List<InstalledApp> data) {
        apps.clear();
        apps.addAll(data);
        sort();
    }

    /**
     * Each call flips the order and re-sorts the current apps.
     */
    public void toggleSort() {
        bySize = !bySize;
        sort();
    }

    /**
     * Names the order now in use, not the one the next toggle gives.
     */
    public String getSortLabel() {
        return activity.getString(bySize ? R.string.space_sort_size : R.string.space_sort_name);
    }

    private void sort() {
        // By size: 5, 20 and 10 become 20, 10 and 5. By name: String.valueOf turns a null name
        // into "null" rather than throwing, and the comparison is case-sensitive, so "Zoo" sorts
        // before "apple".
        apps.sort(bySize ? Comparator.comparingLong((InstalledApp app) -> app.size).reversed()
                : Comparator.comparing((InstalledApp app) -> String.valueOf(app.appName)));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_app_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        InstalledApp app = apps.get(position);
        holder.name.setText(app.appName);
        // The size in bytes shown through the app's formatter.
        holder.size.setText(FileSizeFormatter.format(app.size));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, size;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_app_name);
            size = view.findViewById(R.id.tv_app_size);
        }
    }
}
