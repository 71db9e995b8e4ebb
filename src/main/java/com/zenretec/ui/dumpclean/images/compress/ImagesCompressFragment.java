/*
 * Runs two image scans, one for screenshots and one for ordinary pictures, then shows their
 * results as a grid with a header per group, and compresses the selected images on a background
 * thread. Both scans report to onScanEnd, and only the second end builds the list from
 * scanResults, so groups, items and the adapter exist only after both scans finish. groups holds
 * every header and full item list, while items is the flat list the adapter shows: each header,
 * followed by its images unless its title is in collapsedTitles. selectedPaths is shared with the
 * item binder and with the compression worker. CompressRepository records compressed files, and
 * EventBus events make the list drop or add those entries later.
 */
package com.zenretec.ui.dumpclean.images.compress;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.melrevik.libclean.pic.scan.ScanListener;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.lorvono.ARouterUtils;
import com.lorvono.PicCategory;
import com.lorvono.FileUtil;
import com.lorvono.ToastUtils;
import com.lorvono.CollectionUtils;
import com.lorvono.SinglePathPicScanner;
import com.lorvono.CompressRepository;
import com.lorvono.CompressEvent;
import com.lorvono.ImageGroup;
import com.lorvono.ImageItem;
import com.lorvono.Logger;
import com.lorvono.ImageCompressor;
import com.lorvono.ScanTaskImpl;
import com.lorvono.ActivityUtils;
import com.lorvono.GroupTitle;
import com.lorvono.AppContext;
import com.lorvono.Schedulers;
import com.lorvono.ThreadUtils;
import com.lorvono.ScanItem;
import com.lorvono.SizeFormatter;
import com.lorvono.ScanConfig;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.LoadingFragment;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.targetsdk.PermissionHelper;
import com.zenretec.ui.dumpclean.images.compress.adapter.ImageCompressItemViewBinder;
import com.zenretec.ui.dumpclean.images.compress.adapter.ImageCompressTitleViewBinder;
import com.zenretec.ui.dumpclean.widget.EmptyView;
import com.zenretec.ui.filebrowser.FileBigImageActivity;
import com.drakeet.multitype.MultiTypeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.shouheng.compress.listener.CompressListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Registered with both scan tasks as their ScanListener, so the scan callbacks below fire once per
 * task rather than once overall.
 */
public class ImagesCompressFragment extends LoadingFragment implements View.OnClickListener, ScanListener {

    private RecyclerViewPlus recyclerView;
    private EmptyView emptyView;
    private TextView compressButton;

    /**
     * Kept in fields so onDestroy can detach this fragment as their listener.
     */
    private SinglePathPicScanner screenshotScanTask;
    private SinglePathPicScanner picScanTask;
    private CompressRepository repository;
    /**
     * Resolved once from the application context when the fragment is constructed; these strings
     * are also the group names that match headers, items and collapsedTitles entries.
     */
    private final String screenshotTitle = AppContext.getContext().getString(R.string.pic_screen_shot);
    private final String picTitle = AppContext.getContext().getString(R.string.pic);
    private final String compressedTitle = AppContext.getContext().getString(R.string.compress_ed);

    /**
     * The grid uses spanCount * 2 = 4 columns: a header fills all 4, and each image takes 1, so a
     * row holds 4 images.
     */
    private final int spanCount = 2;
    private MultiTypeAdapter adapter;
    /**
     * Every category buildItemList meets, even one whose header was dropped from items for being
     * empty, plus the compressed group; restoreGroup and the selection handlers look up item lists
     * and headers here by name.
     */
    private List<ImageGroup> groups = new ArrayList<>();
    /**
     * Backing list of the adapter, holding GroupTitle and ImageItem entries in display order, with
     * each group's images directly after its header.
     */
    private List<Object> items = new LinkedList<>();
    /**
     * Titles of groups that show only their header; also handed to the title binder.
     */
    private Set<String> collapsedTitles = new HashSet<>();
    /**
     * A concurrent set, because compressSelected iterates it and removes entries on a background
     * thread while the main thread and the item binder read it.
     */
    private ConcurrentSkipListSet<String> selectedPaths = new ConcurrentSkipListSet<>();
    /**
     * Filled by loadScanTasks with the screenshot category first and the picture category second;
     * that order is the order of the groups in the list.
     */
    private List<PicCategory> scanResults = null;
    /**
     * Counts finished scans; with two tasks the list is built when this reaches 2.
     */
    private AtomicInteger scanEndCount = new AtomicInteger();
    /**
     * Set when the progress dialog is dismissed and read by the worker before each file and after
     * each compression, so dismissal stops the loop.
     */
    private AtomicBoolean compressCancelled = new AtomicBoolean();
    /**
     * Size of the last image opened for preview if it was selected, else 0; rebuildList(true)
     * subtracts it from the header of clickedGroupName.
     */
    private long clickedFileSize = 0;
    private String clickedGroupName;

    public static ImagesCompressFragment newInstance() {
        return new ImagesCompressFragment();
    }


    @Override
    protected void initView(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        // The layout is inflated into the loading container supplied by the base fragment; the
        // views must be bound before the scans start, since scan results are shown in them.
        View rootView = inflateContent(inflater, R.layout.fragment_images_compress, (ViewGroup) view);
        bindViews(rootView);
        // Both scans start here and finish asynchronously; the list appears only once onScanEnd
        // has run for each of them.
        loadScanTasks();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("compress").build());
    }

    @Override
    public void onScanBegin() {

    }

    @Override
    public void onScaning() {

    }

    @Override
    public void onScanEnd() {
        // One call per task: after the screenshot scan ends the count is 1 and nothing happens;
        // after the picture scan ends it is 2 and the list is built.
        int count = scanEndCount.incrementAndGet();
        if (count >= 2) {
            // The list is built through runOnMain because views and the adapter must be touched on
            // the main thread.
            ThreadUtils.runOnMain(this::refreshAfterScan);
        }
    }

    private void refreshAfterScan() {
        // 展示扫描结果到列表
        setupListView();
    }
    /**
     * Created lazily on first use and then reused by the list builders, the compression worker and
     * the removal handler.
     */
    private CompressRepository getRepository() {
        if (repository == null) {
            repository = new CompressRepository(AppContext.getContext());
        }
        return repository;
    }

    /**
     * Refreshes the list after compression: removes from every group except the compressed one any
     * image whose path the repository lists as a source, rebuilds the compressed group from files
     * still on disk, recomputes header sizes, then refills items. With minusClickFileSize true
     * only the clicked group's header shrinks, by clickedFileSize; with false every header size is
     * recalculated from selectedPaths. Does nothing before the adapter exists, or when the
     * repository has no source paths.
     */
    private void rebuildList(boolean minusClickFileSize) {
        if (adapter == null) {
            return;
        }
        List<String> compressDeletedPaths = getRepository().getSourcePaths();
        if (CollectionUtils.isEmpty(compressDeletedPaths)) {
            return;
        }
        // 构建列表
        ImageGroup compressedGroup = null;
        // The compressed group is only found in this pass, not trimmed, since its list is rebuilt
        // from the repository below.
        for (ImageGroup group : groups) {
            if (group == null) {
                continue;
            }
            if (TextUtils.equals(group.name, compressedTitle)) {
                compressedGroup = group;
                continue;
            }
            List<ImageItem> itemList = group.items;
            if (CollectionUtils.isEmpty(itemList)) {
                continue;
            }
            Iterator<ImageItem> it = itemList.iterator();
            while (it.hasNext()) {
                ImageItem item = it.next();
                // Removing the path from selectedPaths as well keeps the compress button and
                // header sizes from counting an image that is no longer listed.
                if (item != null && compressDeletedPaths.contains(item.path)) {
                    it.remove();
                    selectedPaths.remove(item.path);
                }
            }
        }
        // A compressed group is created and appended at the end of groups if the repository has
        // paths but no such group was built at startup.
        List<String> compressedPaths = getRepository().getCompressedPaths();
        if (!CollectionUtils.isEmpty(compressedPaths)) {
            if (compressedGroup == null) {
                compressedGroup = new ImageGroup(compressedTitle, null, null);
                groups.add(compressedGroup);
            }
            GroupTitle groupTitle = compressedGroup.header;
            if (groupTitle == null) {
                groupTitle = new GroupTitle(compressedTitle, true, compressedTitle);
                compressedGroup.header = groupTitle;
            } else {
                // The count is reset before the refill so it ends equal to the number of files
                // that still exist, not a running total.
                groupTitle.count = 0;
            }
            List<ImageItem> imageItems = compressedGroup.items;
            if (imageItems == null) {
                imageItems = new ArrayList<>();
                compressedGroup.items = imageItems;
            } else {
                imageItems.clear();
            }
            for (String path : compressedPaths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                // Paths whose file was deleted or is not a regular file are skipped, so the count
                // matches only files that can be shown.
                if (!file.exists() || !file.isFile()) {
                    continue;
                }
                ImageItem imageItem = new ImageItem(file.getPath(), file.lastModified(), file.length());
                imageItem.groupName = compressedTitle;
                imageItem.compressed = true;
                imageItems.add(imageItem);
            }
            groupTitle.count = imageItems.size();
        }

        // items is rebuilt from groups in group order, and a group with no header or no images
        // gets no entry at all.
        items.clear();
        for (ImageGroup group : groups) {
            if (group == null) {
                continue;
            }
            List<ImageItem> itemList = group.items;
            if (group.header == null || CollectionUtils.isEmpty(itemList)) {
                continue;
            }
            // When true, the size of the last clicked image is subtracted from its group's header.
            // Otherwise each header size becomes the total of its group's images still selected.
            if (minusClickFileSize) {
                if (TextUtils.equals(group.name, clickedGroupName)) {
                    group.header.size -= SizeFormatter.format(clickedFileSize);
                }
            } else {
                group.header.size = 0;
                for (ImageItem item : itemList) {
                    if (item != null && selectedPaths.contains(item.path)) {
                        group.header.size += item.size;
                    }
                }
            }
            items.add(group.header);
            // Items are listed only for groups whose title is not in collapsedTitles, the same rule
            // buildItemList follows.
            if (!collapsedTitles.contains(group.name)) {
                for (ImageItem item : itemList) {
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }
        // One full refresh, since entries may have been removed, added or reordered anywhere; the
        // button then follows the trimmed selection.
        adapter.notifyDataSetChanged();
        updateCompressButton();
    }

    /**
     * Handles a single compressed file leaving: the repository forgets the path, the file's entry
     * leaves the compressed group with the header count lowered by one, and its row leaves items.
     * The repository entry is removed even when the list was never built.
     */
    private void removeCompressedFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        getRepository().remove(path);
        if (adapter == null) {
            return;
        }

        // 更新分组
        GroupTitle groupTitle = null;
        for (ImageGroup group : groups) {
            if (group == null || !TextUtils.equals(group.name, compressedTitle)) {
                continue;
            }
            groupTitle = group.header;
            List<ImageItem> imageItems = group.items;
            if (CollectionUtils.isEmpty(imageItems)) {
                break;
            }
            Iterator<ImageItem> it = imageItems.iterator();
            while (it.hasNext()) {
                ImageItem item = it.next();
                if (item == null) {
                    continue;
                }
                if (TextUtils.equals(item.path, path)) {
                    it.remove();
                    // Counted here, as the item is listed only while the group is expanded.
                    if (groupTitle != null) {
                        groupTitle.count--;
                    }
                    break;
                }
            }
            break;
        }

        // 更新列表
        for (int i = items.size() - 1; i >= 0; i--) {
            Object item = items.get(i);
            if (item instanceof ImageItem) {
                ImageItem imageItem = (ImageItem) item;
                // Only compressed entries match, so an uncompressed image that happens to share
                // the path stays listed.
                if (!imageItem.compressed || !TextUtils.equals(path, imageItem.path)) {
                    continue;
                }
                items.remove(item);
                // After the removal i points at the entry that came before it. The bounds check
                // covers a match at index 0; the header stays while another item follows it.
                if (--i >= 0 && i < items.size()) {
                    Object previous = items.get(i);
                    if (previous instanceof GroupTitle && !(i + 1 < items.size() && items.get(i + 1) instanceof ImageItem)) {
                        items.remove(previous);
                    }
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Collapses a group by removing its images from the adapter's list, matched by groupName.
     * Because a group's images sit together after their header, the scan stops at the first
     * non-image entry after a match, which is the next header; the header itself is kept.
     */
    private void removeItemsOfGroup(String title) {
        if (adapter == null) {
            return;
        }
        boolean hit = false;
        for (Iterator<?> it = adapter.getItems().iterator(); it.hasNext(); ) {
            Object object = it.next();
            if (object instanceof ImageItem) {
                ImageItem imageItem = (ImageItem) object;
                if (TextUtils.equals(imageItem.groupName, title)) {
                    it.remove();
                    hit = true;
                }
            } else if (hit) {
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Expands a group by inserting its full item list from groups directly after its header in
     * items. Nothing is inserted when the group has no images or its header is not in items, for
     * example a category whose header was dropped at build time for having no images.
     */
    private void restoreGroup(String group) {
        if (adapter == null || TextUtils.isEmpty(group)) {
            return;
        }
        List<ImageItem> imageItems = null;
        for (ImageGroup item : groups) {
            if (item != null && TextUtils.equals(item.name, group)) {
                imageItems = item.items;
                break;
            }
        }
        if (CollectionUtils.isEmpty(imageItems)) {
            return;
        }
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            Object entry = items.get(i);
            if (entry instanceof GroupTitle && TextUtils.equals(((GroupTitle) entry).name, group)) {
                index = i + 1;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        // The whole list is inserted at once, so images keep the order they have in the group,
        // matching the order buildItemList and rebuildList use.
        items.addAll(index, imageItems);
        adapter.notifyDataSetChanged();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rv_content);
        emptyView = view.findViewById(R.id.empty_view);
        compressButton = view.findViewById(R.id.tv_compress);
        compressButton.setOnClickListener(this);
    }

    /**
     * True when there are no results, or every non-null category reports an itemCount of 0; a
     * single category with an image makes the list appear.
     */
    private boolean isAllScanEmpty() {
        if (CollectionUtils.isEmpty(scanResults)) {
            return true;
        }
        for (PicCategory item : scanResults) {
            if (item != null && item.itemCount > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the list once both scans have ended. On an empty result only the empty view is shown
     * and no adapter is created, so every later handler that checks for a null adapter does
     * nothing.
     */
    private void setupListView() {
        Logger.d("ImagesCompressFragment", "扫描结束");
        hideLoading();
        if (isAllScanEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        buildItemList();
        // Example: with spanCount 2 the grid has 4 columns, and getSpanSize gives a header 4 so it
        // fills its own row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount * 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position) instanceof GroupTitle) {
                    return spanCount * 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter(items);
        // Both binders get the live collapsedTitles and selectedPaths objects, so the state they
        // show is the state this fragment edits.
        ImageCompressTitleViewBinder titleViewBinder = new ImageCompressTitleViewBinder(collapsedTitles);
        titleViewBinder.setOnExpandStateListener(new ImageCompressTitleViewBinder.OnExpandStateListener() {
            @Override
            public void onItemExpand(String group) {
                restoreGroup(group);
            }

            @Override
            public void onItemCollapse(String group) {
                removeItemsOfGroup(group);
            }
        });
        titleViewBinder.setOnSelectAllListener(this::onGroupSelectAll);
        adapter.register(GroupTitle.class, titleViewBinder);
        // Selection changes and image clicks from the item binder come back to onItemSelectChanged
        // and onImageClicked.
        ImageCompressItemViewBinder imageItemViewBinder = new ImageCompressItemViewBinder(selectedPaths);
        imageItemViewBinder.setOnSelectChangedListener(this::onItemSelectChanged);
        imageItemViewBinder.setOnItemClickListener(this::onImageClicked);
        adapter.register(ImageItem.class, imageItemViewBinder);
        recyclerView.setAdapter(adapter);
        // Sets the button state for the initial selection, which holds every screenshot when that
        // scan found any.
        updateCompressButton();
    }

    /**
     * Turns scanResults into groups and items, then appends the compressed group from the
     * repository. A category with an empty name or no data gets nothing; a category whose items
     * are all null gets an ImageGroup in groups but its header is taken back out of items.
     */
    private void buildItemList() {
        // 构建列表
        if (!isAllScanEmpty()) {
            for (PicCategory result : scanResults) {
                if (result == null) {
                    continue;
                }
                String title = result.getName();
                List<ListDataMode> dataModeList = result.getGroups();
                if (TextUtils.isEmpty(title) || CollectionUtils.isEmpty(dataModeList)) {
                    continue;
                }
                // The screenshot group starts in collapsedTitles. A group with its title there
                // shows only its header, so its items are kept in itemList but not added to items.
                // Every screenshot starts selected, and the header size is their total.
                boolean screenshot = TextUtils.equals(screenshotTitle, title);
                if (screenshot) {
                    collapsedTitles.add(title);
                }
                List<ImageItem> itemList = new ArrayList<>();
                // The header is added before its images are known, so it keeps its place in front
                // of them; it is removed again below if the group ends up empty.
                GroupTitle groupTitle = new GroupTitle(title, title);
                items.add(groupTitle);
                long totalSize = 0;
                for (ListDataMode dataMode : dataModeList) {
                    if (dataMode == null) {
                        continue;
                    }
                    List<ScanItem> scanItems = dataMode.getItems();
                    if (CollectionUtils.isEmpty(scanItems)) {
                        continue;
                    }
                    for (ScanItem item : scanItems) {
                        if (item == null) {
                            continue;
                        }
                        ImageItem imageItem = new ImageItem(item.path, item.lastModified, item.size);
                        imageItem.groupName = title;
                        itemList.add(imageItem);
                        if (screenshot) {
                            groupTitle.selected = true;
                            totalSize += item.size;
                            selectedPaths.add(item.path);
                        } else {
                            items.add(imageItem);
                        }
                    }
                }
                // Example: two screenshots of 100 and 300 bytes leave totalSize at 400 and both
                // paths selected; in a picture group nothing is selected and totalSize stays 0.
                groupTitle.size = SizeFormatter.format(totalSize);
                groups.add(new ImageGroup(title, groupTitle, itemList));
                if (CollectionUtils.isEmpty(itemList)) {
                    items.remove(groupTitle);
                }
            }
        }

        // 压缩的图片
        List<String> compressedPaths = getRepository().getCompressedPaths();
        // The compressed group starts collapsed, so at build time only its header enters items and
        // its images appear once it is expanded.
        if (!CollectionUtils.isEmpty(compressedPaths)) {
            GroupTitle groupTitle = new GroupTitle(compressedTitle, true, compressedTitle);
            items.add(groupTitle);
            collapsedTitles.add(compressedTitle);
            List<ImageItem> itemList = new ArrayList<>();
            for (String path : compressedPaths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists() || !file.isFile()) {
                    continue;
                }
                ImageItem imageItem = new ImageItem(file.getPath(), file.lastModified(), file.length());
                imageItem.groupName = compressedTitle;
                imageItem.compressed = true;
                itemList.add(imageItem);
            }
            // The header shows the number of compressed files still on disk rather than a byte
            // size.
            groupTitle.count = itemList.size();
            groups.add(new ImageGroup(compressedTitle, groupTitle, itemList));
        }
    }

    /**
     * Toggles a whole group from its header: if every image with a path is already selected, all
     * are deselected and the size becomes 0; otherwise all are selected and the size becomes their
     * total. Example: three images of 1, 2 and 3 bytes with two selected makes all three selected
     * with a raw total of 6 before formatting.
     */
    private void onGroupSelectAll(String title) {
        if (adapter == null || groups == null || TextUtils.isEmpty(title)) {
            return;
        }
        List<ImageItem> items = null;
        GroupTitle groupTitle = null;
        for (ImageGroup group : groups) {
            if (group == null) {
                continue;
            }
            if (TextUtils.equals(title, group.name)) {
                items = group.items;
                groupTitle = group.header;
                break;
            }
        }

        // 遍历title下所有图片，检查是否全选，再切换整组的选择状态
        if (CollectionUtils.isEmpty(items) || groupTitle == null) {
            return;
        }
        // Images that are null or have no path are skipped in both passes, so they never block the
        // group from counting as fully selected.
        boolean groupSelected = true;
        for (ImageItem item : items) {
            if (item == null || TextUtils.isEmpty(item.path)) {
                continue;
            }
            if (!selectedPaths.contains(item.path)) {
                groupSelected = false;
                break;
            }
        }
        groupTitle.size = 0;
        for (ImageItem item : items) {
            if (item == null || TextUtils.isEmpty(item.path)) {
                continue;
            }
            // The header's selected flag is set inside the loop, so it only changes when the group
            // has at least one image with a path.
            groupTitle.selected = !groupSelected;
            if (groupSelected) {
                selectedPaths.remove(item.path);
            } else {
                selectedPaths.add(item.path);
                groupTitle.size += item.size;
            }
        }
        groupTitle.size = SizeFormatter.format(groupTitle.size);
        adapter.notifyDataSetChanged();
        updateCompressButton();
    }

    /**
     * Called by the item binder after an image's checkbox changes; by then selectedPaths already
     * reflects the change, which the all-selected check relies on. The header's size grows or
     * shrinks by that image's size, and its selected flag is true only when every image with a
     * path is selected.
     */
    private void onItemSelectChanged(boolean isSelected, ImageItem item) {
        if (groups == null || item == null || TextUtils.isEmpty(item.groupName)) {
            return;
        }
        List<ImageItem> items = null;
        GroupTitle groupTitle = null;
        String title = item.groupName;
        for (ImageGroup group : groups) {
            if (group == null) {
                continue;
            }
            if (TextUtils.equals(title, group.name)) {
                items = group.items;
                groupTitle = group.header;
                break;
            }
        }
        if (CollectionUtils.isEmpty(items) || groupTitle == null) {
            return;
        }

        // 更新标题的状态
        if (isSelected) {
            groupTitle.size += SizeFormatter.format(item.size);
            // 判断是否全选
            boolean allSelected = true;
            for (ImageItem imageItem : items) {
                if (imageItem == null || TextUtils.isEmpty(imageItem.path)) {
                    continue;
                }
                if (!selectedPaths.contains(imageItem.path)) {
                    allSelected = false;
                    break;
                }
            }
            groupTitle.selected = allSelected;
        } else {
            // Any deselection means the group is no longer fully selected, so no scan of the group
            // is needed on this branch.
            groupTitle.selected = false;
            groupTitle.size -= SizeFormatter.format(item.size);
        }

        updateCompressButton();
    }

    /**
     * Starts both scans, each filling its own PicCategory; this fragment is the listener of both,
     * which is why onScanEnd waits for two ends.
     */
    private void loadScanTasks() {
        // 扫描截图和普通图片
        PicCategory screenshotScanResult = new PicCategory(screenshotTitle, 0);
        screenshotScanTask = new ScanTaskImpl(ScanConfig.screenshotConfig(), screenshotScanResult);
        screenshotScanTask.setListener(this);
        screenshotScanTask.startScan();
        PicCategory picScanResult = new PicCategory(picTitle, 0);
        picScanTask = new ScanTaskImpl(ScanConfig.pictureConfig(), picScanResult);
        picScanTask.setListener(this);
        picScanTask.startScan();
        scanResults = new ArrayList<>(2);
        scanResults.add(screenshotScanResult);
        scanResults.add(picScanResult);
    }

    @Override
    public void onClick(View view) {
        // Compression starts only through the callback of this check, from onCompressConfirmed.
        if (view.getId() == R.id.tv_compress) {
            ARouterUtils.checkVipSimple(getActivity(), getClass().getSimpleName(), this::onCompressConfirmed);
        }
    }

    private void onCompressConfirmed(Boolean agree) {
        // Only Boolean.TRUE starts compression; false or null does nothing.
        if (agree == Boolean.TRUE) {
            startCompress();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setPageName("compress").build());
        }
    }

    /**
     * Validates the selection, opens the progress dialog and hands the work to a background
     * thread. The single-element arrays are mutable holders, because the lambdas can only capture
     * effectively final locals; the worker writes them and the result step on the main thread
     * reads them.
     */
    private void startCompress() {
        if (groups == null) {
            return;
        }
        // An empty selection only shows a toast; no dialog opens and nothing is compressed.
        if (CollectionUtils.isEmpty(selectedPaths)) {
            ToastUtils.show(getString(R.string.please_select_compress_pic));
            return;
        }

        FragmentActivity activity = getActivity();
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        // Cleared before each run, since a dismissal from an earlier run would otherwise stop this
        // one at once.
        compressCancelled.set(false);
        final ImagesCompressingDialog dialog = new ImagesCompressingDialog(activity);
        // Dismissing the dialog both cancels the worker and rebuilds the list from whatever was
        // compressed so far.
        dialog.setOnDismissListener(this::onCompressDialogDismissed);
        // The total is the selection size at this moment; the worker bumps the done count once per
        // file it processes.
        dialog.setTotalCount(selectedPaths.size());
        dialog.show();
        final long[] totalCompressedSize = {0};
        final List<String> compressedPaths = new ArrayList<>(selectedPaths.size());
        final int[] failCount = {0};
        final boolean[] failed = {false};
        final boolean[] success = {false};
        ThreadUtils.runOnBackground(() -> compressSelected(totalCompressedSize, compressedPaths, failCount, failed, success, dialog));
    }

    /**
     * Compresses each selected path in turn on the background thread. A success is removed from
     * selectedPaths through the iterator and added to compressedPaths; a failure bumps failCount
     * and stays selected. The failed and success flags record whether at least one of each
     * happened.
     */
    private void compressSelected(long[] totalCompressedSize, List compressedPaths, int[] failCount, boolean[] failed, boolean[] success, ImagesCompressingDialog dialog) {
        for (Iterator<String> it = selectedPaths.iterator(); it.hasNext(); ) {
            // A cancelled run returns here without posting a result, so showCompressResult is
            // never called for it.
            if (compressCancelled.get()) {
                return;
            }
            String path = it.next();
            boolean ok = compressFile(path, totalCompressedSize);
            if (ok) {
                it.remove();
                compressedPaths.add(path);
            } else {
                failCount[0]++;
            }
            if (!failed[0] && !ok) {
                failed[0] = true;
            }
            if (!success[0] && ok) {
                success[0] = true;
            }
            // Progress is posted to the main thread after every file, whether it succeeded or
            // failed.
            ThreadUtils.runOnMain(() -> increaseDoneCountIfAdded(dialog));
        }
        // Posted once, after the last file, with the shared holders that the result step reads.
        ThreadUtils.runOnMain(() -> showCompressResult(success, compressedPaths, totalCompressedSize, failed, dialog, failCount));
    }

    /**
     * Progress is dropped when the fragment is no longer attached, since the dialog belongs to its
     * activity.
     */
    private void increaseDoneCountIfAdded(ImagesCompressingDialog dialog) {
        if (!isAdded() || dialog == null) {
            return;
        }
        dialog.increaseDoneCount();
    }

    /**
     * Runs when the progress dialog is dismissed, whether the run finished or not.
     */
    private void onCompressDialogDismissed(DialogInterface dialog) {
        // 标记为取消状态
        compressCancelled.set(true);
        // 中断压缩后重新构建列表
        rebuildList(false);
    }

    /**
     * Runs on the main thread after the worker finishes. Any success posts a CompressEvent with
     * the compressed paths and the summed size, floored at 0; any failure reports the fail count
     * to the dialog, and the dialog is marked failed only when nothing succeeded. Mixed results
     * show both the count and the size.
     */
    private void showCompressResult(boolean[] success, List compressedPaths, long[] totalCompressedSize, boolean[] failed, ImagesCompressingDialog dialog, int[] failCount) {
        // 通知界面更新
        if (success[0]) {
            CompressEvent event = new CompressEvent(3);
            event.paths = compressedPaths;
            event.size = Math.max(totalCompressedSize[0], 0);
            EventBus.getDefault().post(event);
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("success")
                    .setPageName("compress").setPosition("all").build());
        }
        if (failed[0]) {
            if (dialog != null) {
                dialog.setFailCount(failCount[0]);
            }
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("fail")
                    .setPageName("compress").build());
        }
        if (failed[0] && !success[0]) {
            // set failed state
            if (dialog != null) {
                dialog.setFailed(true);
            }
        }

        // The event and statistics above are sent even after the fragment has been detached; only
        // the size on the dialog is skipped then.
        if (!isAdded()) {
            return;
        }

        if (null != dialog) {
            dialog.setResultSize(SizeFormatter.format(totalCompressedSize[0]));
        }
    }

    /**
     * The temporary file name is the current time in milliseconds plus a fixed suffix.
     */
    private static String buildTempFileName(Bitmap.CompressFormat format) {
        return String.valueOf(System.currentTimeMillis()) + ".temp_zs";
    }

    /**
     * Compresses one image at quality 90 and moves the result to the original path, returning true
     * only when that move gives a target path. It returns false for an empty path, a missing file,
     * a destroyed activity, missing storage permission, no result, a result not smaller than the
     * original, a cancelled run, or any exception.
     */
    private boolean compressFile(String path, long[] totalSize) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || !file.exists()) {
            return false;
        }
        // The original length is read before compressing, both to compare against the result and
        // to add to totalSize on success.
        long fileSize = file.length();
        FragmentActivity activity = getActivity();
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return false;
        }

        if (!PermissionHelper.isStoragePermissionEnabled(activity)) {
            return false;
        }
        try {
            ImageCompressor builder = ImageCompressor.Companion.with(activity, file);
            if (!PermissionHelper.isStoragePermissionEnabled(AppContext.getContext())) {
                File cacheDir = AppContext.getContext().getDir("compressor_cache", Context.MODE_PRIVATE);
                builder.setTargetDir(cacheDir.getAbsolutePath());
            }
            File compressedFile = builder.setQuality(90)
                    .setFileNameFactory(ImagesCompressFragment::buildTempFileName)
                    .setCompressListener(new CompressListener() {
                        @Override
                        public void onStart() {
                            Logger.d("ImagesCompressFragment_tag", "CompressListener>>>onStart()");
                        }

                        @Override
                        public void onSuccess(File file) {
                            Logger.d("ImagesCompressFragment_tag", "CompressListener>>>onSuccess()");
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            Logger.d("ImagesCompressFragment_tag", "CompressListener>>>onError()---" + (e == null ? "" : e.getMessage()));
                        }
                    })
                    .setScheduler(Schedulers.Companion.getDefault())
                    .get();
            if (compressedFile == null || !compressedFile.exists()) {
                return false;
            }
            // A result no smaller than the original fails and the original is kept.
            if (compressedFile.length() >= fileSize) {
                compressedFile.delete();
                return false;
            }

            // 检查是否被取消
            if (compressCancelled.get()) {
                return false;
            }
            // The compressed file is moved onto the original path; an empty return means the move
            // did not happen, and the method falls through to false.
            String targetPath = FileUtil.moveFile(compressedFile.getPath(), path, false, true);
            if (!TextUtils.isEmpty(targetPath)) {
                // The pair of original and target path is stored, since rebuildList and
                // buildItemList read the compressed group and the removed images from this
                // repository.
                getRepository().save(path, targetPath);
                File targetFile = new File(targetPath);
                FileUtil.notifyMediaScanner(targetFile, AppContext.getContext());
                // Adds the original file's length, not the bytes saved, so totalSize sums the
                // sizes of the files that were compressed.
                totalSize[0] += fileSize;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Enabled only while at least one path is selected.
     */
    private void updateCompressButton() {
        compressButton.setEnabled(selectedPaths != null && selectedPaths.size() > 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so compress events reach the fragment
        // through its whole lifetime, even while it is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listeners stops a scan that ends after destruction from calling onScanEnd
        // and touching views that are gone.
        if (picScanTask != null) {
            picScanTask.setListener(null);
        }
        if (screenshotScanTask != null) {
            screenshotScanTask.setListener(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN_ORDERED delivers on the main thread, where the adapter and views may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(CompressEvent event) {
        // An event with what 1 shrinks only the clicked group's header by clickedFileSize; what 2
        // removes one compressed file by its path; other values are ignored.
        if (event.what == 1) {
            rebuildList(true);
        } else if (event.what == 2) {
            removeCompressedFile(event.path);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset whenever the fragment resumes, so a size recorded for one preview is not
        // subtracted again later.
        clickedFileSize = 0;
    }

    /**
     * Compressed images open in the full-size image viewer by path. Other images open the compress
     * preview, after recording their size if selected (else 0) and their group so that a later
     * rebuildList(true) adjusts the right header.
     */
    private void onImageClicked(ImageItem item) {
        if (item == null) {
            return;
        }
        if (item.compressed) {
            Intent intent = new Intent(getContext(), FileBigImageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_from", FileBigImageActivity.FROM_PATH_LIST);
            intent.putExtra("key_file_path", item.path);
            startActivity(intent);
        } else {
            clickedFileSize = selectedPaths.contains(item.path) ? item.size : 0;
            clickedGroupName = item.groupName;
            ImagesCompressPreviewActivity.start(getContext(), item.path);
        }
    }
}
