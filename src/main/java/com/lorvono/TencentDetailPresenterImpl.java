/*
 * Drives a detail screen listing scanned items from cleaning results, grouped into ListDataMode
 * groups, and lets the user select, delete, recycle or export them. setChosenPosition loads one
 * JunkMediaItem for the current action, and buildPathMap indexes its items by path. Selection
 * changes are tracked in a shared ItemCache that is locked on its own monitor, and the header text
 * follows it. Deletion and export run on background threads, which report back through a weakly
 * held Handler that applies status changes, progress, results and the post-delete refresh.
 * onDestroy drops pending messages.
 */
package com.lorvono;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.recyclebin.RecycleBin;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.R;
import com.zenretec.library.callback.DataCallback;
import com.zenretec.library.util.CommonConstants;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentDetailPresenter;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailMvpView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every view call goes through a wrapper that does nothing while the view is null, so the
 * presenter can outlive the screen without throwing.
 */
public class TencentDetailPresenterImpl implements  TencentDetailPresenter<JunkMediaItem> {

    private Activity activity;
    private TencentDetailMvpView view;
    /**
     * Set only by setChosenPosition; remove and reloadData dereference it without a null check, so
     * they rely on a position having been chosen first.
     */
    private JunkMediaItem resultData;

    /**
     * Shared between the UI thread and the export/delete workers; most reads and writes
     * synchronize on this object.
     */
    private final ItemCache selection;

    /**
     * Starts empty and is replaced by resultData.getModes() on each load or reload; it is the list
     * passed to the view.
     */
    private List<ListDataMode> dataList;
    private String deleteLabel;
    // 文件路径作为key
    private Map<String, ScanItem> pathItems;
    /**
     * When true, setChosenPosition marks every loaded item as selected.
     */
    private boolean selectAll = false;

    /**
     * Relative folder chosen by export and read by createExportDir and the export worker, so
     * export must set it before either runs.
     */
    private String exportDir;

    /**
     * Set to null by onDestroy, after which delete and recycle no longer post a refresh.
     */
    private MessageHandler handler;

    public TencentDetailPresenterImpl(Activity activity, TencentDetailMvpView view) {
        this.activity = activity;
        this.view = view;

        this.deleteLabel = AppContext.getInstance().getString(R.string.file_delete);
        this.selection = new ItemCache();
        // Must run after selection is created, because getSelectedCount locks on it; the count
        // here is 0.
        setHeaderText(deleteLabel, getSelectedCount());

        handler = new MessageHandler(this);
        dataList = new ArrayList<>();
    }

    /**
     * Runs on the thread whose looper it was created on, so all presenter updates from workers
     * land there.
     */
    private static class MessageHandler extends Handler {
        private static final int MSG_ITEM_SKIPPED = 1;
        private static final int MSG_ITEM_FAILED = 2;
        private static final int MSG_PROGRESS = 3;
        private static final int MSG_RESULT = 4;
        private static final int MSG_REFRESH = 5;

        /**
         * A weak reference keeps queued messages from holding the presenter and its Activity
         * alive.
         */
        private WeakReference<TencentDetailPresenterImpl> presenterRef;

        private MessageHandler(TencentDetailPresenterImpl presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            TencentDetailPresenterImpl presenter = presenterRef.get();
            // Once the presenter has been collected, messages fall through to the default
            // handling.
            if (presenter == null) {
                super.handleMessage(msg);
                return;
            }

            int what = msg.what;

            if (what == MSG_PROGRESS && msg.obj instanceof Integer) {
                presenter.updateExportProgress((Integer) msg.obj);
                return;
            }

            if ((what == MSG_ITEM_SKIPPED || what == MSG_ITEM_FAILED) && (msg.obj instanceof String)) {
                // Skipped maps to status 1 and failed to status 2; exportFiles later counts any
                // item with status 1 as skipped.
                int status = (what == MSG_ITEM_SKIPPED) ? 1 : 2;
                presenter.updateItemState((String) msg.obj, status);
                return;
            }

            if (what == MSG_RESULT && msg.obj instanceof ExportResult) {
                presenter.onExportResult((ExportResult) msg.obj);
                return;
            }

            if (what == MSG_REFRESH) {
                presenter.finishDeleteAccess();
                return;
            }

            // Also reached when a message's obj has the wrong type for its code.
            super.handleMessage(msg);
        }
    }

    /**
     * Sets the flag on every item, then rebuilds the selection from scratch, so duplicate or stale
     * entries do not survive. A null group list leaves everything untouched, including the header.
     */
    private void setItemsChecked(List<ListDataMode> dataList, boolean checked) {
        if (dataList == null) {
            return;
        }

        for (ListDataMode group : dataList) {
            for (ScanItem junkItem : group.getItems()) {
                junkItem.selected = checked;
            }
        }

        // Null groups and items are skipped here, although the flag loop above would already have
        // thrown on them.
        if (checked) {
            synchronized (selection) {
                selection.clear();
                for (ListDataMode group : dataList) {
                    if (group == null || group.getItems() == null) {
                        continue;
                    }

                    for (ScanItem junkItem : group.getItems()) {
                        if (junkItem == null) {
                            continue;
                        }
                        selection.add(junkItem);
                    }
                }
            }
        } else {
            // Deselecting clears the cache without the lock that the checked branch takes.
            selection.clear();
        }

        updateSizeText();
    }

    /**
     * Updates both the selected copy and its path-indexed twin, since the view may be bound to
     * either. An unknown path just triggers a refresh.
     */
    private void updateItemState(String path, int newState) {
        Map<String, ScanItem> paths = null;

        synchronized (selection) {
            paths = selection.getMap();
        }

        if (paths != null) {
            ScanItem selectedItem = paths.get(path);
            if (selectedItem != null) {
                selectedItem.setStatus(newState);
            }
        }

        if (pathItems != null) {
            ScanItem target = pathItems.get(path);
            if (target != null) {
                target.setStatus(newState);
            }
        }

        refreshList();
    }

    /**
     * Clears all selections before the dialog is hidden, so the count passed is 0.
     */
    private void onExportResult(ExportResult result) {
        setItemsChecked(dataList, false);
        showExportDialog(false, getSelectedCount());
        showExportComplete(result);
    }

    private void updateExportProgress(int count) {
        if (view == null) {
            return;
        }

        view.changeExportProgress(count);
    }

    private void clearChecked(List<ListDataMode> groups) {
        if (groups == null) {
            return;
        }

        for (ListDataMode group : groups) {
            if (group != null) {
                group.setSelected(false);
            }
        }
    }

    /**
     * With no view the action is "", so action checks fall into their default branches.
     */
    private String getAction() {
        if (view == null) {
            return "";
        }

        return view.getAction();
    }

    private void setHeaderText(String text, int count) {
        if (view == null) {
            return;
        }

        view.setText(text, count);
    }

    private void initView(List<ListDataMode> modes, int type, String title, boolean showRecycleTip) {
        if (view == null) {
            return;
        }

        view.initData(modes, type, title, showRecycleTip);
    }

    private void showError() {
        if (view == null) {
            return;
        }

        view.showError();
    }

    private void showLoading() {
        if (view == null) {
            return;
        }

        view.showLoading();
    }

    private void refreshList() {
        if (view == null) {
            return;
        }

        view.refreshList();
    }

    private void hideLoading() {
        if (view == null) {
            return;
        }

        view.hideLoading();
    }

    /**
     * Sends one statistic event per finished delete; the type is set only for the QQ, WeChat and
     * picture actions and is left unset otherwise.
     */
    private void reportScanFinish() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("request")
                .setPageName("scanFinish")
                .setPosition("delete")
                .setColumn1("TRUE");

        //微信/QQ/图片扫描
        if ("clean_qq".equals(view.getAction())) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(view.getAction())) {
            builder.setType("wechatClean");
        } else if ("clean_pic".equals(view.getAction())) {
            builder.setType("picClean");
        }

        StatisticSpec.sendNewEvent(builder.build());
    }

    private void showDeleteDialog(int count) {
        if (view == null) {
            return;
        }

        view.showDialogConfirmDelete(count);
    }

    /**
     * Compares by reference with Boolean.TRUE, so a null or false callback result shows no dialog.
     */
    private void confirmDelete(Boolean result) {
        if (result == Boolean.TRUE) {
            showDeleteDialog(getSelectedCount());
        }
    }

    @Override
    public void onDeleteBtnClick() {
        // The confirmation dialog appears only after ARouterUtils.checkVipSimple reports back
        // through the callback.
        ARouterUtils.checkVipSimple(activity, getClass().getSimpleName(), new DataCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                confirmDelete(result);
            }
        });
    }


    private void showExportConfirmDialog(int count) {
        if (view == null) {
            return;
        }

        view.showDialogConfirmExport(count);
    }

    private void confirmExport(Boolean result) {
        if (result == Boolean.TRUE) {
            showExportConfirmDialog(getSelectedCount());
        }
    }

    @Override
    public void onExportBtnClick() {
        // Same gate as delete: the export confirmation waits for the callback result.
        ARouterUtils.checkVipSimple(activity, getClass().getSimpleName(), new DataCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                confirmExport(result);
            }
        });
    }

    private void showRecycleDialog(int count) {
        if (view == null) {
            return;
        }

        view.showDialogConfirmRecycle(count);
    }

    private void confirmRecycle(Boolean result) {
        if (result == Boolean.TRUE) {
            showRecycleDialog(getSelectedCount());
        }
    }

    @Override
    public void onRecycleBtnClick() {
        // Same gate again, this time for the recycle confirmation.
        ARouterUtils.checkVipSimple(activity, getClass().getSimpleName(), new DataCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                confirmRecycle(result);
            }
        });
    }

    @Override
    public void setChosenPosition(int position) {
        // Negative positions are clamped to 0, e.g. -3 loads the first entry.
        position = position < 0 ? 0 : position;

        try {
            IScanResult scan = null;
            JunkCategoryItem junk = null;

            // Picks the scan-result source by action; any action other than QQ, picture or deep
            // clean reads ScanManager result 1 as a CleanCategoryBase.
            if ("clean_qq".equals(getAction())) {
                scan = ScanManager.getScanResult(2);
                if (scan instanceof CleanCategoryBase) {
                    CleanCategoryBase qq = (CleanCategoryBase) scan;
                    junk = qq.getItem(position);
                }
            } else if ("clean_pic".equals(getAction())) {
                junk = PictureCleanManager.getInstance().getItem(position);
                // 默认选中
                selectAll = true;
            } else if ("deep_clean".equals(getAction())) {
                scan = ScanManager.getScanResult(6);
                if (scan instanceof DeepScanResult) {
                    DeepScanResult deepClean = (DeepScanResult) scan;
                    junk = deepClean.getItem(position);
                }
            } else {
                scan = ScanManager.getScanResult(1);
                if (scan instanceof CleanCategoryBase) {
                    CleanCategoryBase wechat = (CleanCategoryBase) scan;
                    junk = wechat.getItem(position);
                }
            }

            // Results that are not a JunkMediaItem leave resultData and the view unchanged.
            if (junk instanceof JunkMediaItem) {
                resultData = (JunkMediaItem) junk;
                List<ListDataMode> modes = resultData.getGroups();
                //选择全部
                setItemsChecked(modes, selectAll);
                // Only the group-level flags are cleared here; item flags and the selection keep
                // what setItemsChecked gave them.
                clearChecked(modes);

                if (modes != null) {
                    // The view list comes from getModes, while the path index is built from
                    // getGroups.
                    dataList = resultData.getModes();
                    buildPathMap(modes);
                }
                initView(dataList, resultData.getType(), resultData.getHeader(), resultData.isEditable());
            }

        } catch (Exception e) {
            // Any exception during lookup or loading, including an out-of-range position, shows
            // the error state.
            showError();
        }
    }

    /**
     * Replaces the index on each load. Items with an empty path are left out, and when two items
     * share a path the later one wins.
     */
    private void buildPathMap(List<ListDataMode> dataModels) {
        pathItems = new HashMap<>();

        for (ListDataMode model : dataModels) {
            for (ScanItem item : model.getItems()) {
                if (item != null && !TextUtils.isEmpty(item.path)) {
                    pathItems.put(item.path, item);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // A null token removes every pending message and callback, so no queued result reaches
            // the presenter after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (pathItems != null) {
            pathItems.clear();
        }
    }

    /**
     * Returns silently when nothing is selected or the SD card root is empty. The export folder
     * lies under CommonConstants.SDCard and depends on the action. The dialog is shown once the
     * folder is created; a failure hides the loading view and shows a toast instead.
     */
    @Override
    public void export(int type) {
        // Checks for an empty selection under the lock, then builds the rest without holding it.
        synchronized (selection) {
            if (selection.isEmpty()) {
                return;
            }
        }

        if (TextUtils.isEmpty(CommonConstants.SDCard)) {
            return;
        }

        // The target folder depends only on the action; deep clean and WeChat share the same one.
        if ("clean_qq".equals(getAction())) {
            exportDir = "/QQfile_export";
        } else if ("clean_pic".equals(getAction())) {
            exportDir = "/DCIM/tpzqexport";
        } else {
            exportDir = "/DCIM/wxexport";
        }


        // Shows the progress dialog with the current count before the worker starts sending
        // progress.
        if (createExportDir()) {
            showExportDialog(true, getSelectedCount());
            exportFiles();
        } else {
            hideLoading();
            ToastUtils.show("目标文件夹创建失败");
        }
    }

    @Override
    public void refreshData() {
        boolean changed = removeSelectedModes();
        restoreSelection();
        reloadData();

        if (changed) {
            refreshGroupCount();
        }

        updateSizeText();
    }

    @Override
    public void remove() {
        // Requires a chosen position: resultData is dereferenced once anything is selected.
        if (getSelectedCount() == 0) {
            return;
        }

        showLoading();

        resultData.setStatus(1);

        // Copies the selection under the lock so the worker iterates its own list while the UI
        // keeps changing the cache.
        final ArrayList<ScanItem> items = new ArrayList<>();
        synchronized (selection) {
            items.addAll(selection.getValues());
        }

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (ScanItem item : items) {
                    if (item == null) {
                        continue;
                    }

                    // Items backed by a content Uri are deleted through it; all others are deleted
                    // by file path.
                    if (item.isUri() && item.uri != null) {
                        FileUtil.deleteUri(item.uri);
                    } else {
                        FileUtil.deleteFile(item.path);
                    }
                }

                // Read once: onDestroy may null the field while this runs.
                Handler h = handler;
                if (h != null) {
                    Message message = h.obtainMessage(MessageHandler.MSG_REFRESH);
                    h.sendMessage(message);
                }
            }
        });
    }

    @Override
    public void recycle() {
        // Reads entries without taking the lock, unlike remove.
        if (selection == null || CollectionUtils.isEmpty(selection.getEntries())) {
            return;
        }

        if (getSelectedCount() == 0) {
            return;
        }

        if (resultData != null) {
            resultData.setStatus(1);
        }

        //添加回收选中项目
        ArrayList<ScanItem> appJunkSelected = new ArrayList<>(selection.getEntries());
        // Hands a copy of the selected items to RecycleBin instance 0, then posts the same refresh
        // as delete, which marks them deleted and clears the selection.
        RecycleBin.getInstance(0).doRecyclingFile(appJunkSelected, null);
        if (handler != null) {
            Message message = handler.obtainMessage(MessageHandler.MSG_REFRESH);
            handler.sendMessage(message);
        }
    }

    /**
     * Passes the fresh path index to the selection under the lock; it runs after
     * removeSelectedModes and before the view reloads.
     */
    private void restoreSelection() {
        //还原选中状态
        if (selection != null) {
            synchronized (selection) {
                selection.removeAbsent(pathItems);
            }
        }
    }

    private void showExportComplete(ExportResult exportResult) {
        if (view == null) {
            return;
        }

        view.showExportComplete(exportResult);
    }

    private void showExportDialog(boolean show, int count) {
        if (view == null) {
            return;
        }

        view.showExportDialog(show, count);
    }

    /**
     * Snapshots path-to-status pairs on the calling thread, so the worker never reads the shared
     * cache. Posting progress, each item's state and then one result message keeps the dialog in
     * step.
     */
    private void exportFiles() {
        Map<String, ScanItem> entries = null;

        synchronized (selection) {
            entries = selection.getMap();
        }

        final Map<String, Integer> statuses = new HashMap<>();
        for (String key : entries.keySet()) {
            statuses.put(key, entries.get(key).getStatus());
        }

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ExportResult result = new ExportResult();

                try {
                    int exportCount = 0;
                    for (String path : statuses.keySet()) {
                        int status = statuses.get(path);
                        File src = new File(path);

                        //更新进度
                        Message progress = handler.obtainMessage(MessageHandler.MSG_PROGRESS);
                        // Progress counts every path, skipped ones included; with three selected
                        // items the dialog receives 1, 2 and 3.
                        progress.obj = ++exportCount;
                        handler.sendMessage(progress);

                        // Items already at status 1 are counted as skipped without a copy.
                        if (1 == status) {
                            result.skipCount++;
                            continue;
                        }

                        //目标文件
                        String name = src.getName();
                        int dot = name.lastIndexOf('.');
                        // A name whose only dot is the first character, such as ".nomedia", or a
                        // name with no dot gets the suffix appended at the end, e.g.
                        // ".nomedia_<millis>".
                        File dest = new File(CommonConstants.SDCard + exportDir, dot > 0 ? name.substring(0, dot) + "_"
                                + System.currentTimeMillis() + name.substring(dot) : name + "_" + System.currentTimeMillis());
                        // The destination is the source name with "_" and the current millis before
                        // its extension, e.g. "a.jpg" becomes "a_<millis>.jpg". When that name exists
                        // the item is reported and counted as skipped.
                        if (dest.exists()) {
                            //更新状态
                            Message success = handler.obtainMessage(MessageHandler.MSG_ITEM_SKIPPED);
                            success.obj = path;
                            handler.sendMessage(success);

                            result.skipCount++;
                            continue;
                        }

                        // A successful copy posts the skipped message, which sets the item to
                        // status 1; a failed copy posts the failed message, which sets status 2.
                        boolean copyResult = FileUtil.copyFile(src, dest);

                        if (copyResult) {
                            result.successCount++;
                        } else {
                            result.failCount++;
                        }

                        //更新状态
                        Message success = handler.obtainMessage(copyResult ? MessageHandler.MSG_ITEM_SKIPPED : MessageHandler.MSG_ITEM_FAILED);
                        success.obj = path;
                        handler.sendMessage(success);
                    }

                    //回显结果
                    Message message = handler.obtainMessage(MessageHandler.MSG_RESULT);
                    message.obj = result;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // After an exception no result message is posted, so onExportResult does not
                    // run and the selection stays as it was.
                    Logger.error("Ex", e);
                }
            }
        });
    }

    /**
     * Returns true for an existing directory. If the path exists as a plain file, mkdir returns
     * false and the export is refused.
     */
    private boolean createExportDir() {
        File dir = new File(CommonConstants.SDCard, exportDir);

        if (dir.exists()) {
            return dir.isDirectory() || dir.mkdir();
        }

        return dir.mkdirs();
    }

    @Override
    public void changeList(List<ScanItem> items, boolean selected) {
        if (items == null || items.isEmpty()) {
            return;
        }

        synchronized (selection) {
            for (ScanItem item : items) {
                if (selected != item.selected) {
                    item.selected = selected;
                    if (selected) {
                        selection.add(item);
                    } else {
                        selection.remove(item);
                    }
                }

                if (pathItems != null) {
                    ScanItem target = pathItems.get(item.path);
                    if (target != null && selected != target.selected) {
                        target.selected = selected;
                    }
                }
            }

            // Called inside the lock, so the header's size and count come from the same state.
            updateSizeText();
        }
    }

    /**
     * An item with a null or empty path is ignored. Otherwise the given item flips its flag and its
     * twin in pathItems takes the same value.
     */
    @Override
    public void changeSingle(ScanItem item) {
        if (item == null || TextUtils.isEmpty(item.path)) {
            return;
        }

        // Toggles the flag first; the selection then follows the new value.
        item.selected = !item.selected;

        if (pathItems != null) {
            ScanItem target = pathItems.get(item.path);
            if (target != null) {
                target.selected = item.selected;
            }
        }

        synchronized (selection) {
            if (item.selected) {
                selection.add(item);
            } else {
                selection.remove(item);
            }

            updateSizeText();
        }
    }

    /**
     * Guards on isEmpty before reading entries; the result is the number of entries.
     */
    private int getSelectedCount() {
        synchronized (selection) {
            return selection.isEmpty() ? 0 : selection.getEntries().size();
        }
    }

    /**
     * Marks items deleted before removing them, so removeSelectedModes works on the final state.
     * The header is reset after the selection has been cleared, so it shows a count of 0.
     */
    private void finishDeleteAccess() {
        markSelectedDeleted();
        boolean changed = removeSelectedModes();
        reloadData();

        if (changed) {
            refreshGroupCount();
        }

        hideLoading();
        ToastUtils.show("删除成功");
        setHeaderText(deleteLabel, getSelectedCount());
        reportScanFinish();
    }

    /**
     * Marks both the selected copy and its twin, then clears the selection under the same lock.
     */
    private void markSelectedDeleted() {
        synchronized (selection) {
            for (ScanItem item : selection.getEntries()) {
                item.deleted = true;

                if (pathItems != null) {
                    ScanItem target = pathItems.get(item.path);
                    if (target != null) {
                        target.deleted = true;
                    }
                }
            }

            selection.clear();
        }

        refreshList();
    }

    /**
     * Needs resultData to be non-null; the list is refetched rather than patched.
     */
    private void reloadData() {
        dataList = resultData.getModes();
        if (view != null) {
            view.setData(dataList);
        }
    }

    private void refreshGroupCount() {
        if (view == null) {
            return;
        }

        view.changeGroupCount();
    }

    /**
     * Each group drops its selected items and reports the freed bytes, which are subtracted from
     * the total size, e.g. 10 MB minus 3 MB leaves 7 MB. Groups left empty are removed through the
     * iterator.
     */
    private boolean removeSelectedModes() {
        if (resultData == null) {
            return false;
        }

        boolean groupRemoved = false;
        List<ListDataMode> modes = resultData.getGroups();
        if (modes != null && !modes.isEmpty()) {
            Iterator<ListDataMode> it = modes.iterator();

            while (it.hasNext()) {
                ListDataMode mode = it.next();
                mode.removeSelectedItems(new ListDataMode.SyncListener() {
                    @Override
                    public void removeSize(long removeSize) {
                        resultData.updateTotalSize(resultData.getTotalSize() - removeSize);
                    }
                });
                if (mode.isEmpty()) {
                    it.remove();
                    groupRemoved = true;
                }
            }

            // When no items remain the result gets status 2; otherwise it gets status 0 and its
            // total size is written back.
            if (getCount() == 0) {
                resultData.setStatus(2);
                // nothing left: no group count change is reported
                groupRemoved = false;
            } else {
                resultData.setTotalSize(resultData.getTotalSize());
                resultData.setStatus(0);
            }
        }
        return groupRemoved;
    }

    /**
     * With a total of 0 the bare label is shown; otherwise the formatted size is appended directly
     * to the label.
     */
    private void updateSizeText() {
        long totalSize = selection.getTotalSize();
        if (totalSize == 0) {
            setHeaderText(deleteLabel, getSelectedCount());
        } else {
            setHeaderText(deleteLabel + FileSizeFormatter.format(totalSize), getSelectedCount());
        }

        refreshList();
    }

    @Override
    public String checkExportFileLimit() {
        // More than 100 items is refused with the count message; exactly 100 passes on to the size
        // check.
        int count = getSelectedCount();
        if (count > 100) {
            return AppContext.getInstance().getString(R.string.wechat_export_limit_count, count);
        }

        synchronized (selection) {
            long totalSize = selection.getTotalSize();
            // The limit is 1 GiB, i.e. 1073741824 bytes; a null return means the export may
            // proceed.
            if (totalSize > 1024 * 1024 * 1024) {
                return AppContext.getInstance().getString(R.string.wechat_export_limit_size, FileSizeFormatter.format(totalSize));
            }

            return null;
        }
    }

    @Override
    public int getCount() {
        // Sums group sizes and assumes no group returns a null item list.
        if (resultData == null) {
            return 0;
        }

        List<ListDataMode> groups = resultData.getGroups();
        if (groups != null && !groups.isEmpty()) {
            int result = 0;

            for (ListDataMode group : groups) {
                result += group.getItems().size();
            }

            return result;
        }

        return 0;
    }

    @Override
    public boolean checkStorage() {
        StorageUtil.StorageInfo storageInfo = StorageUtil.getStorageInfo();
        //判断空间是否充足
        synchronized (selection) {
            // The selection needs half again its size in free space, e.g. 200 MB selected needs
            // more than 300 MB free. Missing storage info returns false.
            return (storageInfo != null) && (selection.getTotalSize() * 1.5) < storageInfo.freeSize;
        }
    }

    @Override
    public boolean isPictureDataSet(String action) {
        // Only the WeChat and QQ actions can report a picture set, and only when the loaded result
        // has type 2.
        if (TextUtils.isEmpty(action) || resultData == null) {
            return false;
        }

        switch (action) {
            case "clean_wechat":
            case "clean_qq":
                return resultData.getType() == 2;
        }

        return false;
    }
}
