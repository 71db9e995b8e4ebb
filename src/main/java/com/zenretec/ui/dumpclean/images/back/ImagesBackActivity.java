/*
 * Shows image files from a scan, grouped under integer keys, so the user can select, recover or
 * delete them. onCreate binds the views, builds a grid adapter over the flat items list, starts
 * scan type 3 and hands itself to the presenter; each updateData call rebuilds groups and items
 * from the presenter's map. The three view binders report check, expand and collapse events back
 * here, where they update the selectedPaths set, group title flags and the items list. Both
 * buttons pass through a VIP check first, and removeItems then edits the groups in place, rebuilds
 * the rows and reports removed paths to the shared scan result, while file work runs on background
 * threads.
 */
package com.zenretec.ui.dumpclean.images.back;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.recyclebin.RecycleBin;
import com.lorvono.ARouterUtils;
import com.lorvono.ImageItem;
import com.lorvono.ImageScanResult;
import com.lorvono.ClickUtils;
import com.lorvono.DateHelper;
import com.lorvono.DeleteEvent;
import com.lorvono.FileUtil;
import com.lorvono.ToastUtils;
import com.lorvono.CollectionUtils;
import com.lorvono.ViewAnimUtil;
import com.lorvono.Logger;
import com.lorvono.CleanPrefs;
import com.lorvono.ActivityUtils;
import com.lorvono.AppContext;
import com.lorvono.ThreadUtils;
import com.lorvono.ScanManager;
import com.lorvono.DensityUtil;
import com.lorvono.GroupTitleItem;
import com.lorvono.ImageGroup;
import com.lorvono.HeadItem;
import com.lorvono.ImagesBackPresenter;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.images.back.adapater.ImageHeadItemViewBinder;
import com.zenretec.ui.dumpclean.images.back.adapater.ImageItemViewBinder;
import com.zenretec.ui.dumpclean.images.back.adapater.ImageTitleItemViewBinder;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.drakeet.multitype.MultiTypeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ImageBackView through the startAnim, stopAnim, refreshListView and updateData
 * overrides below; onCreate passes this activity to the presenter, so those overrides are how scan
 * progress reaches the screen.
 */
public class ImagesBackActivity extends BaseActivity implements View.OnClickListener, ImageBackView {

    private TextView recoverButton;

    private View emptyView;

    private RecyclerViewPlus recyclerView;
    private View aniView;
    private TextView deleteButton;


    private MultiTypeAdapter adapter;

    /**
     * Model for the list, rebuilt from scratch by refreshData and trimmed in place by removeItems;
     * each group owns its title row and its child images.
     */
    private List<ImageGroup> groups = new LinkedList<>();
    /**
     * The same set instance is handed to ImageItemViewBinder, so changes made here and by the
     * binder are seen by both; as a LinkedHashSet it holds each path once and keeps selection
     * order.
     */
    private Set<String> selectedPaths = new LinkedHashSet<>();
    /**
     * Shared with ImageTitleItemViewBinder and read by refreshData and removeItems, so a group's
     * children stay hidden across rebuilds while its id is listed here.
     */
    private List<Integer> collapsedGroupIds = new LinkedList<>();
    /**
     * Flat row list that setupAdapter gives to the adapter: index 0 is the overall headItem, then
     * each group's title row followed by its images unless that group is collapsed.
     */
    private List<Object> items = new LinkedList<>();
    /**
     * Summary row whose count is the total number of listed images; refreshData sets it, and
     * removeItems lowers it by one per removed image.
     */
    private HeadItem headItem = new HeadItem();

    private ImagesBackPresenter presenter;

    private TitleBar titleBar;
    /**
     * Makes the "pic" show statistic go out once per activity instance, on the first refresh that
     * yields images.
     */
    private boolean hasShownStat;

    /**
     * Status bar height from setupMaskView, or 0 when that method returns early; updateAniHeight
     * adds it to the scan view height.
     */
    private int maskHeight;


    /**
     * Recovery runs on a background thread, but the rows and the selection are updated at once,
     * without waiting for it.
     */
    private void recoverSelected() {
        if (!ClickUtils.isFastClick()) {
            if (CollectionUtils.isEmpty(selectedPaths)) {
                ToastUtils.show(getString(R.string.please_select_pic));
                return;
            }
            // The copy is required: selectedPaths is cleared two lines later, before the
            // background task is likely to read its paths.
            final ArrayList<String> pathList = new ArrayList<>(selectedPaths);
            ThreadUtils.runOnBackground(() -> recoverFiles(pathList));
            // false means the files are not deleted; the rows are only removed from the list and
            // reported to the scan result.
            removeItems(selectedPaths, false);
            selectedPaths.clear();
            ToastUtils.show(getString(R.string.recovered));
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("success").setPageName("picback").setType("recovery").build());
            updateButtons();
        }
    }

    private void setupAdapter() {
        adapter = new MultiTypeAdapter();
        items.add(headItem);

        adapter.setItems(items);
        ImageHeadItemViewBinder headItemViewBinder = new ImageHeadItemViewBinder();
        adapter.register(HeadItem.class, headItemViewBinder);
        // The binder gets the live selection set, so its check boxes and this activity read the
        // same state.
        ImageItemViewBinder imageItemViewBinder = new ImageItemViewBinder(this, selectedPaths);
        adapter.register(ImageItem.class, imageItemViewBinder);
        imageItemViewBinder.setOnCheckItemListener(new ImageItemViewBinder.OnCheckItemListener() {

            @Override
            public void onItemCheck(int groupId) {
                syncGroupChecked(groupId);
            }

            @Override
            public void onItemUncheck(int groupId) {
                setGroupUnchecked(groupId);
            }
        });
        ImageTitleItemViewBinder titleItemViewBinder = new ImageTitleItemViewBinder(collapsedGroupIds);
        adapter.register(GroupTitleItem.class, titleItemViewBinder);
        titleItemViewBinder.setOnExpandStateListener(new ImageTitleItemViewBinder.OnExpandStateListener() {
            @Override
            public void onItemCollapse(int id) {
                collapseGroup(id);
            }

            @Override
            public void onItemExpand(int id) {
                groupExpand(id);
            }
        });
        titleItemViewBinder.setOnCheckListener(new ImageTitleItemViewBinder.OnCheckListener() {
            @Override
            public void onCheckAll(int groupId, boolean isChecked) {
                setGroupChecked(groupId, isChecked);
            }
        });
        // Four columns; the span lookup gets the adapter and the same column count so it can size
        // each row by its item.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new ImageBackSpanSizeLookup(adapter, 4);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Nothing is selected yet, so both buttons start disabled.
        updateButtons();
    }

    /**
     * Skipped while a scan animation is running. The 100 ms delay lets the title bar be laid out,
     * since getHeight is 0 before layout, and lets setupMaskView, which onCreate calls next, set
     * maskHeight first.
     */
    private void scheduleAnim() {
        if (aniView != null && aniView.getAnimation() == null) {
            aniView.postDelayed(this::updateAniHeight, 100L);
        }
    }


    private void bindViews() {
        aniView = findView(R.id.ani_view);
        recyclerView = findView(R.id.rv_content);
        titleBar = findView(R.id.title_bar);
        deleteButton = (TextView) findViewWithClick(R.id.tv_delete, this);
        recoverButton = (TextView) findViewWithClick(R.id.tv_recover, this);


        emptyView = findView(R.id.ll_pic_empty);
        // The empty view starts visible; refreshData hides it once any group has images, and
        // removeItems shows it again when the total count reaches zero.
        emptyView.setVisibility(View.VISIBLE);
        TextView emptyTextView = findView(R.id.tv_empty_pic);
        emptyTextView.setText("没有找到更多图片");
    }


    /**
     * The post may run after the activity is gone, hence the destroyed check; the height is the
     * status bar mask plus 160 converted by dp2px plus the title bar, so the scan view covers the
     * top of the screen.
     */
    private void updateAniHeight() {
        if (ActivityUtils.isActivityDestroyed(this)) return;
        if (aniView != null && aniView.getAnimation() == null) {
            final ViewGroup.LayoutParams params = aniView.getLayoutParams();
            params.height = maskHeight + DensityUtil.dp2px(160.0F) + titleBar.getHeight();
            aniView.requestLayout();
        }
    }


    /**
     * Runs off the main thread. Paths ending in ".zsrecycle" are collected and handed to
     * RecycleBin in one call. Any other path is restored into the shared pictures, as the viewer
     * does. Empty paths are skipped, and RecycleBin is not called when no path had the suffix.
     */
    private static void recoverFiles(ArrayList<String> paths) {
        // Created lazily, so it stays null when no path has the recycle suffix;
        // CollectionUtils.isEmpty then stops the RecycleBin call.
        List<File> movedFiles = null;
        for (String fullPath : paths) {
            if (!TextUtils.isEmpty(fullPath)) {
                if (fullPath.endsWith(".zsrecycle")) {
                    if (null == movedFiles) {
                        movedFiles = new ArrayList<>();
                    }
                    movedFiles.add(new File(fullPath));
                } else {
                    final File file = new File(fullPath);
                    FileUtil.restoreFile(AppContext.getContext(), file);
                }
            }
        }
        if (!CollectionUtils.isEmpty(movedFiles)) {
            RecycleBin.getInstance(0).doRecoverFile(movedFiles, null);
        }
    }

    /**
     * Called from the VIP check callback and acts only when it passes Boolean.TRUE. The click
     * statistic is sent for either button even if the dialog is later cancelled or a fast-click
     * guard or empty selection stops the action.
     */
    private void handleClick(View v, Boolean aBoolean) {
        if (aBoolean == Boolean.TRUE) {
            int action = v.getId();
            String actionDesc = "";
            if (action == R.id.tv_delete) {
                // delete selected images
                showDeleteDialog();
                actionDesc = "delete";
            } else if (action == R.id.tv_recover) {
                recoverSelected();
                actionDesc = "recovery";
            }
            if (!TextUtils.isEmpty(actionDesc)) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setPageName("picback").setType(actionDesc).build());

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The real click handling waits on the VIP check, which decides through its callback
        // whether handleClick goes ahead.
        ARouterUtils.checkVipSimple(this, getClass().getSimpleName(), aBoolean ->
                handleClick(v, aBoolean)
        );
    }


    /**
     * Runs on a background thread started by removeItems; for each path the file is deleted, then
     * dropped from the media index.
     */
    private static void deleteFiles(List<String> paths) {
        for (String path : paths) {
            FileUtil.deleteFile(path);
            FileUtil.removeFromMedia(path);
        }
    }

    private void updateButtons() {
        // Both buttons share one rule: enabled only while at least one path is selected.
        final boolean enable = selectedPaths != null && selectedPaths.size() > 0;
        deleteButton.setEnabled(enable);
        recoverButton.setEnabled(enable);
    }

    /**
     * Puts a group's children back right after its title row. It returns when the adapter, the
     * group or its images are missing, or when the title row is not in items.
     */
    private void groupExpand(int groupId) {
        if (adapter == null) {
            return;
        }
        List<ImageItem> images = null;
        for (ImageGroup group : groups) {
            if (group != null && group.groupId == groupId) {
                images = group.children;
                break;
            }
        }
        if (CollectionUtils.isEmpty(images)) {
            return;
        }
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            final Object item = items.get(i);
            if (item instanceof GroupTitleItem && ((GroupTitleItem) item).groupId == groupId) {
                // The insert point is the row after the title, so the images appear under their
                // own header.
                position = i + 1;
                break;
            }
        }
        if (position == -1) return;
        items.addAll(position, images);
        adapter.notifyDataSetChanged();
    }

    private void onDeleteConfirmed() {
        // true also starts the background deletion of the files themselves, inside removeItems.
        removeItems(selectedPaths, true);
        selectedPaths.clear();
        ToastUtils.show(getString(R.string.deleted));
        updateButtons();
    }

    /**
     * Handles a title's select-all box: marks the title, then adds or removes every child path.
     * Adding a path that is already selected changes nothing, since the set holds each path once.
     */
    private void setGroupChecked(int groupId, boolean isChecked) {
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        if (selectedPaths == null || adapter == null) {
            return;
        }
        ImageGroup targetGroup = null;
        for (ImageGroup group : groups) {
            if (group != null && group.groupId == groupId) {
                targetGroup = group;
                break;
            }
        }
        if (targetGroup == null || CollectionUtils.isEmpty(targetGroup.children)) {
            return;
        }
        final GroupTitleItem titleItem = targetGroup.headItem;
        if (titleItem != null) {
            titleItem.checked = isChecked;
        }
        for (ImageItem imageItem : targetGroup.children) {
            if (imageItem == null) continue;
            if (isChecked) {
                selectedPaths.add(imageItem.path);
            } else {
                selectedPaths.remove(imageItem.path);
            }
        }
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    /**
     * Walks the adapter's rows (the items list set in setupAdapter) and removes this group's
     * images. Once removal has started, the first row that is not an image, meaning the next
     * title, ends the walk, so later groups are not scanned.
     */
    private void collapseGroup(int groupId) {
        if (adapter == null) {
            return;
        }
        final List<Object> items = adapter.getItems();
        boolean hasTitleCollapsed = false;
        for (Iterator<?> iterator = items.iterator(); iterator.hasNext(); ) {
            final Object object = iterator.next();
            if (object instanceof ImageItem) {
                if (((ImageItem) object).groupId == groupId) {
                    iterator.remove();
                    hasTitleCollapsed = true;
                }
            } else {
                if (hasTitleCollapsed) {
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs after one image is checked. Buttons are updated first so they reflect the change even
     * if the group is not found. The title is ticked only when every child path is selected.
     */
    private void syncGroupChecked(int groupId) {
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        if (adapter == null || selectedPaths == null) {
            return;
        }
        updateButtons();

        ImageGroup targetGroup = null;
        for (ImageGroup group : groups) {
            if (group != null && group.groupId == groupId) {
                targetGroup = group;
                break;
            }
        }
        if (targetGroup == null || CollectionUtils.isEmpty(targetGroup.children)) {
            return;
        }
        boolean allSelected = true;
        int count = selectedPaths.size();
        final List<ImageItem> children = targetGroup.children;
        // Quick exit: with 2 paths selected overall and 3 children, the group cannot be fully
        // selected, so the loop is skipped.
        if (count < children.size()) {
            return;
        }
        for (ImageItem imageItem : children) {
            if (imageItem != null && !selectedPaths.contains(imageItem.path)) {
                allSelected = false;
                break;
            }
        }
        if (allSelected) {
            final GroupTitleItem titleItem = targetGroup.headItem;
            if (titleItem != null) {
                titleItem.checked = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One unchecked image is enough to clear the group title's box; the buttons are updated
     * whether or not the group is found.
     */
    private void setGroupUnchecked(int groupId) {
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        ImageGroup targetGroup = null;
        for (ImageGroup group : groups) {
            if (group != null && group.groupId == groupId) {
                targetGroup = group;
                break;
            }
        }
        if (targetGroup != null) {
            GroupTitleItem titleItem = targetGroup.headItem;
            if (titleItem != null) {
                titleItem.checked = false;
                adapter.notifyDataSetChanged();
            }
        }
        updateButtons();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_images);
        bindViews();
        // setupAdapter needs the views from bindViews, above all recyclerView and the buttons that
        // updateButtons enables.
        setupAdapter();
        scheduleAnim();
        setupMaskView();
        this.presenter = new ImagesBackPresenter(this);
        // Paired with the unregister in onDestroy; from here on DeleteEvent posts reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // Scan type 3 is also the key removeItems uses to fetch the scan result it updates.
        ScanManager.startScan(3);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setPageName("picback").build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.presenter != null) {
            this.presenter.release();
        }
    }

    /**
     * Delivered on the main thread, so the list can be changed directly. A deletion from elsewhere
     * is handled like a confirmed delete of that one path: the file is removed, the row goes, and
     * the path leaves the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteEvent event) {
        if (ActivityUtils.isActivityDestroyed(this) || event == null || TextUtils.isEmpty(event.path)) return;
        // This local set shadows the field, which is why the field is reached through this below.
        Set<String> selectedPaths = new LinkedHashSet<>(1);
        selectedPaths.add(event.path);
        removeItems(selectedPaths, true);
        this.selectedPaths.remove(event.path);
        updateButtons();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (this.presenter != null) {
            this.presenter.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.presenter != null) {
            this.presenter.resume();
        }
    }

    @Override
    public void startAnim() {
        if (ActivityUtils.isActivityDestroyed(this)) return;
        if (aniView != null && aniView.getAnimation() == null) {
            aniView.setVisibility(View.VISIBLE);
            ViewAnimUtil.startScanAnim(this, aniView);
        }
    }

    @Override
    public void stopAnim() {
        if (ActivityUtils.isActivityDestroyed(this)) return;
        if (aniView != null && aniView.getVisibility() == View.VISIBLE) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
        }
    }


    @Override
    public void refreshListView() {
        // do nothing
    }

    @Override
    public void updateData(long progress) {
        if (!ActivityUtils.isActivityDestroyed(this) && this.presenter != null) {
            refreshData(this.presenter.getImageGroups());
        }
    }

    private void hideAniView() {
        if (ActivityUtils.isActivityDestroyed(this)) return;
        if (this.aniView != null) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the given paths from the groups and recounts both the overall and per-group totals.
     * It then rebuilds items, skipping groups whose count fell to zero, and sends the removed
     * paths, keyed by group id, to the scan result.
     */
    private void removeItems(Set<String> paths, boolean physicallyDeleted) {
        if (CollectionUtils.isEmpty(paths)) {
            return;
        }
        final Map<Integer, List<String>> removedItems = new ArrayMap<>();
        final List<String> pathList = new ArrayList<>(paths);
        // The copy frees the background deletion from the caller, which clears its set right after
        // this call.
        if (physicallyDeleted) {
            final List<String> tempPaths = new ArrayList<>(paths);
            ThreadUtils.runOnBackground(() -> deleteFiles(tempPaths));
        }
        for (ImageGroup group : groups) {
            if (group == null || group.headItem == null || group.headItem.count <= 0) {
                continue;
            }
            final List<ImageItem> children = group.children;
            if (CollectionUtils.isEmpty(children)) {
                continue;
            }
            final GroupTitleItem headItem = group.headItem;
            for (Iterator<ImageItem> iterator = children.iterator(); iterator.hasNext(); ) {
                final ImageItem imageItem = iterator.next();
                if (imageItem == null) {
                    continue;
                }
                // Trace for paths {a, b}, with a in the first group and b in the second: the first
                // group loses a, both counts drop by one and pathList becomes {b}; the second
                // group then loses b, pathList is empty, and both loops stop. A path found in no
                // group makes the walk check every group.
                if (pathList.contains(imageItem.path)) {
                    iterator.remove();
                    pathList.remove(imageItem.path);
                    this.headItem.count--;
                    headItem.count--;
                    List<String> removed = removedItems.get(imageItem.groupId);
                    if (removed == null) {
                        removed = new ArrayList<>();
                        removedItems.put(imageItem.groupId, removed);
                    }
                    removed.add(imageItem.path);
                    if (pathList.isEmpty()) {
                        break;
                    }
                }
            }
            if (pathList.isEmpty()) {
                break;
            }
        }
        if (adapter != null) {
            // headItem here is the field again, since the loop's local variable of that name is
            // out of scope.
            final List<Object> newItems = new ArrayList<>(groups.size() + headItem.count);
            for (ImageGroup group : groups) {
                if (group == null || group.headItem == null || group.headItem.count <= 0) {
                    continue;
                }
                if (CollectionUtils.isEmpty(group.children)) {
                    continue;
                }
                newItems.add(group.headItem);
                // Collapsed groups keep their title row but not their images.
                if (!collapsedGroupIds.contains(group.groupId)) {
                    newItems.addAll(group.children);
                }
            }
            items.clear();
            items.add(headItem);
            items.addAll(newItems);
            adapter.notifyDataSetChanged();
            if (headItem.count <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        final IScanResult scanResult = ScanManager.getScanResult(3);
        if (scanResult instanceof ImageScanResult) {
            ((ImageScanResult) scanResult).setGroups(removedItems);
        }
    }

    /**
     * 添加间距
     */
    private void setupMaskView() {
        final int statusBarHeight = CleanPrefs.getStatusBarHeight();
        if (statusBarHeight <= 0) return;
        CleanPrefs.setStatusBarTranslucent(this, true);
        CleanPrefs.setStatusBarMode(this, false);
        // With no status bar height, maskHeight stays 0 and the mask view keeps its layout state.
        maskHeight = statusBarHeight;
        View maskView = super.findViewById(R.id.mask_view);
        // The cast expects mask_view to sit inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(layoutParams);
    }

    /**
     * 删除按钮
     */
    private void showDeleteDialog() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (CollectionUtils.isEmpty(selectedPaths)) {
            ToastUtils.show(getString(R.string.please_select_pic));
            return;
        }
        final DelConfirmDialog dialog = new DelConfirmDialog(this);
        dialog.setMessage(Html.fromHtml(getString(R.string.delete_alert)));
        // Only a confirmed delete calls onDeleteConfirmed, which removes the rows and deletes the
        // files.
        dialog.setOnDeleteListener(this::onDeleteConfirmed);
        dialog.show();
    }

    /**
     * An empty map returns early and leaves the current list as it is. Otherwise groups are
     * rebuilt from each non-empty entry, sorted by ImageGroup's own ordering, and flattened into
     * items.
     */
    private void refreshData(Map<Integer, List<ImageItem>> groupings) {
        Logger.d("ImagesBackActivity_log", "updateData()");
        if (CollectionUtils.isEmpty(groupings)) {
            return;
        }
        if (this.adapter == null) {
            return;
        }
        this.groups.clear();
        for (Integer groupId : groupings.keySet()) {
            List<ImageItem> images = groupings.get(groupId);
            if (!CollectionUtils.isEmpty(images)) {
                final ImageGroup group = new ImageGroup();
                groups.add(group);
                group.groupId = groupId;
                group.headItem.count = images.size();
                group.headItem.groupId = groupId;
                group.headItem.title = formatDate(groupId);
                group.children.addAll(images);
            }
        }
        items.clear();
        items.add(headItem);
        Collections.sort(groups);
        int imageCount = 0;
        for (ImageGroup group : groups) {
            if (group == null || group.headItem == null
                    || CollectionUtils.isEmpty(group.children)) {
                continue;
            }
            items.add(group.headItem);
            if (!collapsedGroupIds.contains(group.headItem.groupId)) {
                items.addAll(group.children);
            }
            // The count includes images of collapsed groups, so the header shows the full total
            // even when rows are hidden.
            imageCount += group.children.size();
        }
        // More than the single header row means at least one group was added.
        boolean hasImages = items.size() > 1;
        if (hasImages && emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        headItem.count = imageCount;
        adapter.notifyDataSetChanged();
        if (!hasShownStat && hasImages) {
            hasShownStat = true;
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setPageName("picback")
                    .setType("pic")
                    .build());
        }
    }

    /**
     * Values 1 to 12 get the month suffix (5 gives "5" followed by it). A value of 1970 or more
     * that is below the current year becomes a years-ago label: three less than the current year
     * gives "3" and the suffix. The current year, later years, 13 to 1969 and values of 0 or less
     * come back as the plain number.
     */
    private String formatDate(int dateValue) {
        if (dateValue >= 1 && dateValue <= 12) {
            return dateValue + "月";
        } else if (dateValue >= 1970) {
            final long now = System.currentTimeMillis();
            int currentYear = DateHelper.INSTANCE.getYear(now);
            if (currentYear > dateValue) {
                return "" + (currentYear - dateValue) + "年前";
            }
        }
        return String.valueOf(dateValue);
    }
}
