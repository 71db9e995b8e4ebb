/*
 * Lets the user pick and delete near-duplicate pictures. Groups come from the JunkSimilarPicManage
 * singleton, and a scan is started first when it has none. showGroups flattens each group into a
 * header followed by its pictures in a four-column grid. selectedPaths holds the selection by file
 * path, and both binders read and toggle it. deleteSelected removes the chosen pictures from the
 * shared groups, hands them to the recycle bin, and rebuilds the list without preselecting
 * anything.
 */
package com.zenretec.ui.dumpclean.pic.similar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.drakeet.multitype.MultiTypeAdapter;
import com.lorvono.ARouterUtils;
import com.lorvono.FileSizeFormatter;
import com.lorvono.ImageLoader;
import com.lorvono.ThreadUtils;
import com.lorvono.ToastUtils;
import com.melrevik.libclean.pic.similar.BitmapBO;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.recyclebin.RecycleBin;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The similar pictures (JunkSimilarPicManage's groups, scanned first when there are none): each
 * group under its header, the best picture marked and the others selected. A VIP deletes the
 * selection, after a confirm, into the recycle bin; the picture hub reloads on return.
 */
public class SimilarPicCleanActivity extends BaseActivity {

    /**
     * The flat list the adapter shows: each SimilarPicBO is followed directly by its BitmapBO
     * pictures.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Selection is kept by path rather than by item, so it survives showGroups rebuilding items.
     */
    private final Set<String> selectedPaths = new HashSet<>();
    /**
     * Built on items itself, so clearing and refilling that list followed by notifyDataSetChanged
     * is all a redraw needs.
     */
    private final MultiTypeAdapter adapter = new MultiTypeAdapter(items);
    private TextView deleteButton;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_pic_clean);
        RecyclerViewPlus recyclerView = findView(R.id.rv_content);
        emptyView = findView(R.id.tv_empty);
        deleteButton = (TextView) findViewWithClick(R.id.tv_delete, v -> onDeleteClick());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Group headers take all 4 spans, so each group starts a new row with its pictures
                // four to a row beneath it.
                return items.get(position) instanceof SimilarPicBO ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter.register(SimilarPicBO.class, new GroupBinder());
        adapter.register(BitmapBO.class, new PicBinder());
        recyclerView.setAdapter(adapter);

        JunkSimilarPicManage manage = JunkSimilarPicManage.getInstance();
        List<SimilarPicBO> groups = manage.getSimilarPics();
        if (groups == null || groups.isEmpty()) {
            manage.addCallback(new JunkSimilarPicManage.Callback() {
                @Override
                public void onUpdate(List<SimilarPicBO> allGroup, SimilarPicBO newGroup) {
                }

                @Override
                public void onFinish() {
                    // Posted to the main thread because showGroups touches views and the adapter.
                    ThreadUtils.runOnMain(() -> showGroups(true));
                }
            });
            manage.startScan();
        }
        // Draws whatever groups exist now, possibly none while a scan runs; onFinish redraws once
        // it ends.
        showGroups(true);
    }

    /** Lists the groups; with select, every picture but the best of its group is selected. */
    private void showGroups(boolean select) {
        // The scan callback can arrive after the user has left, so a finishing page is not
        // redrawn.
        if (isFinishing()) {
            return;
        }
        items.clear();
        List<SimilarPicBO> groups = JunkSimilarPicManage.getInstance().getSimilarPics();
        if (groups != null) {
            // Walks a copy so changes to the manager's list during the walk do not disturb it.
            for (SimilarPicBO group : new ArrayList<>(groups)) {
                items.add(group);
                for (BitmapBO pic : group.getSamePics()) {
                    items.add(pic);
                    // Adding is all that happens here, never removing, so paths selected before
                    // stay selected.
                    if (select && !pic.isRepresentative()) {
                        selectedPaths.add(pic.path);
                    }
                }
            }
        }
        // The empty text shows only when no group and no picture is listed.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        updateDeleteButton();
    }

    private void updateDeleteButton() {
        // Delete is enabled only while at least one path is selected.
        deleteButton.setEnabled(!selectedPaths.isEmpty());
    }

    private void onDeleteClick() {
        ARouterUtils.checkVipSimple(this, getClass().getSimpleName(), agree -> {
            // Comparing with Boolean.TRUE makes a null answer count as no. The selection is
            // checked again because it can change while the check runs.
            if (agree == Boolean.TRUE && !selectedPaths.isEmpty()) {
                DelConfirmDialog dialog = new DelConfirmDialog(this);
                // The count goes in as a string into a message parsed as HTML.
                dialog.setMessage(Html.fromHtml(getString(R.string.delete_alert_2, String.valueOf(selectedPaths.size()))));
                dialog.setOnDeleteListener(this::deleteSelected);
                dialog.show();
            }
        });
    }

    /** The selected pictures go to the recycle bin and leave their groups; a group of one goes. */
    private void deleteSelected() {
        List<BitmapBO> deleted = new ArrayList<>();
        List<SimilarPicBO> groups = JunkSimilarPicManage.getInstance().getSimilarPics();
        // Edits the manager's own list, so other readers of getSimilarPics see the deletions too.
        for (Iterator<SimilarPicBO> it = groups.iterator(); it.hasNext(); ) {
            SimilarPicBO group = it.next();
            for (Iterator<BitmapBO> pics = group.getSamePics().iterator(); pics.hasNext(); ) {
                BitmapBO pic = pics.next();
                if (selectedPaths.contains(pic.path)) {
                    pics.remove();
                    deleted.add(pic);
                    // The group's size shrinks by each removed picture; e.g. a 3 MB group that
                    // loses a 1 MB picture shows 2 MB.
                    group.setSimilarPicSize(group.getSimilarPicSize() - pic.size);
                }
            }
            // A group left with fewer than two pictures has nothing to compare, so it is dropped
            // through the iterator; the shared list is edited in place.
            if (group.getSamePicsSize() < 2) {
                it.remove();
            }
        }
        // Handed to the recycle bin only after every group has been pruned.
        RecycleBin.getInstance(0).doRecyclingFile(deleted, null);
        selectedPaths.clear();
        ToastUtils.show(getString(R.string.delete_success_to_recycle_bin));
        // Tells the caller to reload; it is set on every delete, with the same value each time.
        setResult(RESULT_OK, new Intent().putExtra("flag_change", true));
        // Redrawn without select, so the pictures that remain come back unselected.
        showGroups(false);
    }

    /** A group's header: its count and size; its check selects or clears the whole group. */
    private class GroupBinder extends ItemViewBinder<SimilarPicBO, Holder> {
        @Override
        public Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new Holder(inflater.inflate(R.layout.item_image_compress_title, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, SimilarPicBO group) {
            // The title layout is shared, so its size and arrow views are hidden for groups.
            holder.size.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.GONE);
            holder.text.setText(getString(R.string.similar_group, group.getSamePicsSize(),
                    FileSizeFormatter.format(group.getSimilarPicSize())));
            boolean all = true;
            for (BitmapBO pic : group.getSamePics()) {
                // Every picture must be selected for the check to show; an empty group counts as
                // all selected.
                all &= selectedPaths.contains(pic.path);
            }
            // The state at bind time is copied for the lambda, so a tap toggles against what was
            // shown.
            boolean allSelected = all;
            holder.check.setSelected(allSelected);
            holder.check.setOnClickListener(v -> {
                for (BitmapBO pic : group.getSamePics()) {
                    // If all were selected the tap clears the group, otherwise it selects all of
                    // it, the best picture included.
                    if (allSelected) {
                        selectedPaths.remove(pic.path);
                    } else {
                        selectedPaths.add(pic.path);
                    }
                }
                // The whole list is refreshed so each picture's check and its header redraw
                // together.
                adapter.notifyDataSetChanged();
                updateDeleteButton();
            });
        }
    }

    /** A picture: the best one says so; its check selects it. */
    private class PicBinder extends ItemViewBinder<BitmapBO, Holder> {
        @Override
        public Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new Holder(inflater.inflate(R.layout.item_image_compress, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, BitmapBO pic) {
            // Square thumbnails a quarter of the screen wide, matching the four spans.
            int side = getResources().getDisplayMetrics().widthPixels / 4;
            ImageLoader.loadImage(SimilarPicCleanActivity.this, holder.image, Uri.fromFile(new File(pic.path)),
                    R.drawable.break_bg, side, side, false);
            // The best picture shows its label instead of its size.
            holder.size.setText(pic.isRepresentative() ? getString(R.string.similar_best) : FileSizeFormatter.format(pic.size));
            holder.check.setSelected(selectedPaths.contains(pic.path));
            holder.check.setOnClickListener(v -> {
                // Set.remove returns false when the path was absent, so this one call toggles it:
                // selected paths are dropped and others are added.
                if (!selectedPaths.remove(pic.path)) {
                    selectedPaths.add(pic.path);
                }
                // Refreshes the whole list, not one row, so the group header's all-selected check
                // follows.
                adapter.notifyDataSetChanged();
                updateDeleteButton();
            });
        }
    }

    /**
     * One holder serves both layouts; a field whose id its layout lacks is null, and each binder
     * touches only its own fields.
     */
    private static class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView size;
        final ImageView arrow;
        final ImageView check;
        final ImageView image;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.tv_title);
            size = view.findViewById(R.id.tv_size);
            arrow = view.findViewById(R.id.iv_arrow);
            check = view.findViewById(R.id.iv_check);
            image = view.findViewById(R.id.iv_image);
        }
    }
}
