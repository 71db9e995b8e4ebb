/*
 * Shows a full-screen, swipeable pager of pictures taken from one of several sources, chosen by
 * the int extra under KEY_FROM. loadIntentData fills the shared dataList from a scan result, a
 * media group, the recycle bin, an image group or the compressed-path repository, then hands it to
 * a BigImageAdapter on the ViewPager. Page changes keep currentIndex in step and refresh the
 * position and size labels. Each bottom-bar action passes through ARouterUtils.checkVipSimple,
 * whose callback acts on the item at currentIndex. A removal drops that entry from dataList, and
 * refreshAfterRemoval then re-syncs the pager or closes the screen when nothing is left.
 */
package com.zenretec.ui.filebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.recyclebin.RecycleBin;
import com.lorvono.ARouterUtils;
import com.lorvono.ImageItem;
import com.lorvono.FileUtil;
import com.lorvono.ImageScanResult;
import com.lorvono.StorageUtil;
import com.lorvono.ToastUtils;
import com.lorvono.CollectionUtils;
import com.lorvono.CompressRepository;
import com.lorvono.CompressEvent;
import com.lorvono.PictureCleanManager;
import com.lorvono.CleanLogger;
import com.lorvono.FileSizeFormatter;
import com.lorvono.SettingsUtils;
import com.lorvono.ClickUtils;
import com.lorvono.AppContext;
import com.lorvono.ThreadUtils;
import com.lorvono.ScanItem;
import com.lorvono.ScanManager;
import com.lorvono.MediaItem;
import com.lorvono.DeleteEvent;
import com.lorvono.CleanCategoryBase;
import com.lorvono.ImageResultStore;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.filebrowser.adapter.BigImageAdapter;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The FROM_* values are compared with the KEY_FROM extra in loadIntentData and again in the delete
 * and recover switches. A value outside them loads no pictures and skips every source-specific
 * step.
 */
public class FileBigImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 文件列表1
     */
    public static final int FROM_QQ_FILE_LIST = 0x01;
    /**
     * 文件列表2
     */
    public static final int FROM_WECHAT_FILE_LIST = 0x02;
    /**
     * 多媒体分组大图
     */
    public static final int FROM_MEDIA_GROUP = 0x03;
    /**
     * 回收站
     */
    public static final int FROM_RECYCLE_BIN = 0x06;
    /**
     * 扫描
     */
    public static final int FROM_IMAGE_SCAN = 0x05;
    /**
     * 扫描结果
     */
    public static final int FROM_IMAGE_GROUP = 0x07;
    /**
     *  压缩
     */
    public static final int FROM_PATH_LIST = 0x08;

    /**
     * 传的是图片所在分组的id
     */
    public static final String KEY_IMAGE_GROUP_ID = "key_image_back_group_id_int";
    /**
     * Read as an int with default 0, which matches no FROM_* constant, so a missing extra leaves
     * the pager empty.
     */
    public static final String KEY_FROM = "key_from";

    /**
     * Written into the result intent only for FROM_IMAGE_SCAN, and it holds every path deleted
     * during this visit, not just the last one.
     */
    public static final String EXTRA_DELETED_FILE_PATH = "deleted_file_path";
    /**
     * Set to true on the result intent after a delete from the two file-list sources, the media
     * group and the scan source.
     */
    public static final String EXTRA_IS_DELETE = "isDelete";
    /**
     * The starting page is read from this extra only when loadIntentData has not already found the
     * current file by KEY_FILE_PATH.
     */
    public static final String EXTRA_POSITION = "position";

    /**
     * For the image-group and path-list sources, this path is matched against the loaded items to
     * choose the starting page.
     */
    public static final String KEY_FILE_PATH = "key_file_path";
    /**
     * Together with KEY_MODE_NAME, this picks the sublist for the file-list and scan sources; a
     * missing value reads as 0.
     */
    public static final String KEY_FILE_TYPE = "key_file_type";
    public static final String KEY_RECENT_FILE_GROUP_ID = "key_recent_file_group_id";
    public static final String KEY_MODE_NAME = "key_mode_name";
    public static final String KEY_RECENT_FILE_ENTER_PATH = "KEY_RECENT_FILE_ENTER_PATH";

    /**
     * 为 true 时永久删除，否则放入回收站
     */
    public static final String KEY_PERMANENTLY_DELETE_PIC = "key_permanently_delete_pic";

    /**
     * Set once in loadIntentData and read by every source-specific switch afterwards.
     */
    private int fromType = 0;
    // 是否放入回收站
    private boolean useRecycleBin = true;
    // data
    private ArrayList<Object> dataList = new ArrayList<>();
    /**
     * dataList mixes element types by source (ScanItem, MediaItem, path String, or whatever the
     * group and recycle-bin lists hold), so every reader dispatches with instanceof. mediaList and
     * fileList keep the lists returned by the source, while dataList copies their elements, so a
     * removal from one does not change the other.
     */
    private List<MediaItem> mediaList;
    /**
     * Set only for the file-list and scan sources; removeFileFromList and markFileDeleted do
     * nothing while it is null.
     */
    private List<ScanItem> fileList;
    /**
     * A value of -1 means no page has been chosen yet. loadIntentData may set it by path match or
     * fall back to EXTRA_POSITION; after that it follows onPageSelected and refreshAfterRemoval.
     */
    private int currentIndex = -1;
    /**
     * Built over dataList in loadIntentData; each removal is followed by notifyDataSetChanged so
     * the pager sees the shorter list.
     */
    private BigImageAdapter adapter;
    private ViewPager viewPager;
    // top
    private View topBar;
    //bottom
    private View bottomBar;
    /**
     * For the recycle-bin and image-group sources, loadIntentData shows this bar in place of
     * bottomNotRecycleBar.
     */
    private View bottomRecycleBar;
    private View bottomNotRecycleBar;
    /**
     * Restyled only for the image-group source; its click opens the permanent-delete flow.
     */
    private TextView permanentDeleteText;
    /**
     * Created in initViews and attached to the adapter in loadIntentData, so initViews must run
     * first.
     */
    private BigImageAdapter.ShowHideListener showHideListener;
    // 当前图片的位置
    private TextView pagePositionText;
    // 当前图片描述
    private TextView picDescriptionText;
    // 本次删除的扫描图片，全部交回列表
    private final ArrayList<String> deletedPaths = new ArrayList<>();
/*------------------------static-------------------------*/
    // 大图当前位置

    private static void setCurrentPosition(FileBigImageActivity activity, int position) {
        // Refreshes only the labels; it does not move the pager.
        activity.updateInfoViews(position);
    }

    /**
     * These static accessors exist so the anonymous listeners can reach the bars and the index
     * through the activity reference.
     */
    private static View getBottomBar(FileBigImageActivity activity) {
        return activity.bottomBar;
    }

    private static int getCurrentIndex(FileBigImageActivity activity) {
        return activity.currentIndex;
    }

    private static View getTopBar(FileBigImageActivity activity) {
        return activity.topBar;
    }

    private static void setCurrentIndex(FileBigImageActivity activity, int i) {
        activity.currentIndex = i;
    }
    
    /**
     * Runs on a background thread from deleteCurrentItem; a null or empty path is skipped, so an
     * unrecognised list element deletes nothing.
     */
    private static void deleteLocalFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            FileUtil.deleteFile(path);
        }
    }
    
    /**
     * Runs on a background thread; the caller has already checked that the path is non-empty.
     */
    private static void restoreAndNotify(String path) {
        // A recycled picture goes back where it was, as the recovery list does; another is restored.
        if (path.endsWith(RecycleBin.SUFFIX)) {
            RecycleBin.getInstance(0).doRecoverFile(Collections.singletonList(new File(path)), null);
        } else {
            FileUtil.restoreFile(AppContext.getContext(), new File(path));
        }
        // This is the same DeleteEvent that deleteCurrentFile posts for the image-group source,
        // sent here after the restore call returns.
        EventBus.getDefault().post(new DeleteEvent(path));
    }
/*------------------------删除图片-------------------------*/

    /**
     * 从数据源中移除或标记已删除的文件。
     */
    private void removeFileFromList(ScanItem scanItem) {
        // With either argument null, the list stays untouched.
        if (fileList == null || scanItem == null) {
            return;
        }
        Iterator<ScanItem> iterator = fileList.iterator();
        // The match mode depends on the target. A URI item is matched by uri.getPath() and taken
        // out of fileList; a path item is only flagged deleted and stays in the list.
        if (scanItem.uri != null && scanItem.isUri()) {
            while (iterator.hasNext()) {
                ScanItem item = iterator.next();
                if (item != null && item.isUri() && item.uri != null
                        && TextUtils.equals(item.uri.getPath(), scanItem.uri.getPath())) {
                    iterator.remove();
                    // Only the first match is handled, so any duplicates stay in the list.
                    break;
                }
            }
            // Returns even when nothing matched, so a URI item never falls back to matching by
            // path.
            return;
        }
        // The path is known to be non-empty here, which is why scanItem.path.equals can be called
        // without a null check.
        if (!TextUtils.isEmpty(scanItem.path)) {
            while (iterator.hasNext()) {
                ScanItem item = iterator.next();
                if (item != null && scanItem.path.equals(item.path)) {
                    item.deleted = true;
                    break;
                }
            }
        }
    }
    
    /**
     * 从多媒体数据列表中移除指定图片。
     */
    private void removeMediaItem(MediaItem mediaItem) {
        // An empty or missing mediaList returns early, before the result store is touched.
        if (mediaItem == null || CollectionUtils.isEmpty(mediaList)) {
            return;
        }
        // The item is removed from the image result store first, which is the store loadIntentData
        // reads media groups from, and then from mediaList.
        ImageResultStore imageResultStore = (ImageResultStore) ScanManager.getScanResult(13);
        if (imageResultStore != null) {
            imageResultStore.removeItem(mediaItem);
        }
        Iterator<MediaItem> iterator = mediaList.iterator();
        // Both URI matches and path matches are removed from mediaList; unlike ScanItem handling,
        // nothing is only flagged.
        if (mediaItem.uri != null && mediaItem.isUriItem) {
            while (iterator.hasNext()) {
                MediaItem item = iterator.next();
                if (item != null && item.isUriItem && item.uri != null
                        && TextUtils.equals(item.uri.getPath(), mediaItem.uri.getPath())) {
                    iterator.remove();
                    break;
                }
            }
            return;
        }
        // TextUtils.equals tolerates a null path on any list entry.
        if (!TextUtils.isEmpty(mediaItem.path)) {
            while (iterator.hasNext()) {
                MediaItem item = iterator.next();
                if (item != null && TextUtils.equals(item.path, mediaItem.path)) {
                    iterator.remove();
                    break;
                }
            }
        }
        
    }
    
    /**
     * 标记文件已删除，不移除原始数据。
     */
    private void markFileDeleted(ScanItem scanItem) {
        // Matches entries the same way as removeFileFromList, but here a URI match is also only
        // flagged deleted, so fileList keeps its size.
        if (fileList == null || scanItem == null) {
            return;
        }
        Iterator<ScanItem> iterator = fileList.iterator();
        if (scanItem.uri != null && scanItem.isUri()) {
            while (iterator.hasNext()) {
                ScanItem item = iterator.next();
                if (item != null && item.isUri() && item.uri != null
                        && TextUtils.equals(item.uri.getPath(), scanItem.uri.getPath())) {
                    item.deleted = true;
                    break;
                }
            }
            return;
        }
        if (!TextUtils.isEmpty(scanItem.path)) {
            while (iterator.hasNext()) {
                ScanItem item = iterator.next();
                if (item != null && scanItem.path.equals(item.path)) {
                    item.deleted = true;
                    break;
                }
            }
        }
    }


/*------------------------恢复图片-------------------------*/

    private void recoverCurrentFile() {
        // An empty list or an index out of range returns before any recovery, toast or page
        // change.
        if (CollectionUtils.isEmpty(dataList) || currentIndex < 0 || currentIndex >= dataList.size()) {
            return;
        }

        Object item = dataList.get(currentIndex);
        String path = item instanceof ScanItem ? ((ScanItem) item).path : "";

        // Only ScanItem entries yield a recoverable path; any other element returns with nothing
        // changed.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Only the recycle-bin and image-group sources restore anything. Any other source still
        // removes the page and shows the recovered toast.
        switch (fromType) {
            case FROM_RECYCLE_BIN:
                //  从回收站恢复图片
                List<File> recoverFiles = new ArrayList<>(1);
                // A one-element list, because doRecoverFile takes a list of files.
                recoverFiles.add(new File(path));
                // Called on the UI thread with a null callback, so the page is removed without
                // waiting for any completion signal.
                RecycleBin.getInstance(0).doRecoverFile(recoverFiles, null);
                break;

            // The restore runs in the background, so the toast and page removal below happen
            // before it finishes.
            case FROM_IMAGE_GROUP:
                //  后台恢复图片并发送通知
                ThreadUtils.runOnBackground(() -> restoreAndNotify(path));
                break;

        }

        // 通知 ViewPager 更新
        dataList.remove(currentIndex);
        ToastUtils.showSuccessToast(getString(R.string.recovered));
        // The entry is removed first so that refreshAfterRemoval can pull currentIndex back when
        // the last page was removed.
        refreshAfterRemoval();
    }

/*------------------------删除大图-------------------------*/


    /**
     * 彻底删除本地文件
     */
    private void deleteCurrentFile() {
        
        // Same bounds guard as recovery; nothing is deleted or removed when it fails.
        if (CollectionUtils.isEmpty(dataList) || currentIndex < 0 || currentIndex >= dataList.size()) {
            return;
        }

        Object item = dataList.get(currentIndex);
        String path = item instanceof ScanItem ? ((ScanItem) item).path : "";

        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Only the recycle bin deletes a file here. The image-group source only posts a
        // DeleteEvent, and every other source just drops the page.
        switch (fromType) {
            case FROM_RECYCLE_BIN:
                //  彻底删除回收站中的图片
                List<File> deleteFiles = new ArrayList<File>(1);
                deleteFiles.add(new File(path));
                // Permanent removal from the recycle bin, with a null callback and no wait for
                // completion.
                RecycleBin.getInstance(0).doDeleteFile(deleteFiles, null);
                break;

            case FROM_IMAGE_GROUP:
                //  发送删除通知
                EventBus.getDefault().post(new DeleteEvent(path));
                break;

        }

        // 通知 ViewPager 更新
        dataList.remove(currentIndex);
        // The page is removed and the toast shown whatever the source, after the source-specific
        // step.
        ToastUtils.showToast(getString(R.string.deleted));
        refreshAfterRemoval();
    }
    
    /**
     * 根据来源删除当前图片
     */
    private void deleteCurrentItem() {
        // This guard covers a null list and an index past the end.
        if (dataList == null || currentIndex >= dataList.size()) {
            return;
        }
        Object object = dataList.get(currentIndex);
        String deletePath = null;
        // A raw List, because it is handed to the recycle bin as a list of ScanItem.
        List deletionList = new ArrayList<>(1);

        // The recycle bin takes a list of ScanItem. For MediaItem and String entries a new
        // ScanItem carries only the path. An element of none of these types leaves deletionList
        // empty and deletePath null.
        if (object instanceof ScanItem) {
            ScanItem scanItem = (ScanItem) object;
            deletionList.add(scanItem);
            deletePath = scanItem.path;
        } else if (object instanceof MediaItem) {
            ScanItem scanItem = new ScanItem();
            MediaItem mediaItem = (MediaItem) object;
            scanItem.path = mediaItem.path;
            deletionList.add(scanItem);
            deletePath = mediaItem.path;
        } else if (object instanceof String) {
            deletePath = (String) object;
            ScanItem scanItem = new ScanItem();
            scanItem.path = deletePath;
            deletionList.add(scanItem);
        }

        // useRecycleBin is false when KEY_PERMANENTLY_DELETE_PIC was true and for the recycle-bin
        // source, which turns it off in loadIntentData.
        if (useRecycleBin) {
            //  放入回收站
            RecycleBin.getInstance(0).doRecyclingFile(deletionList, null);
            // The success tip is shown right after the hand-off; the null callback means no result
            // is awaited.
            showTips(getString(R.string.delete_success_to_recycle_bin));
        } else {
            String finalDeletePath = deletePath;
            // The copy is needed because a lambda can only capture an effectively final local;
            // deleteLocalFile skips a null path.
            ThreadUtils.runOnBackground(() -> deleteLocalFile(finalDeletePath));
            showTips(getString(R.string.delete_success));
        }

        // The launching intent itself is filled with result extras, so earlier extras such as
        // KEY_FROM travel back to the caller as well.
        Intent intent = getIntent();
        if (intent != null) {
            switch (fromType) {
                case FROM_QQ_FILE_LIST:
                case FROM_WECHAT_FILE_LIST:
                    // 文件分析删除
                    ScanItem scanItem = null;
                    // dataList has not changed yet, so this reads the same element as object
                    // above; only ScanItem entries are flagged.
                    if (currentIndex < dataList.size() && currentIndex >= 0) {
                        Object listEntry = dataList.get(currentIndex);
                        if (listEntry instanceof ScanItem) {
                            scanItem = (ScanItem) listEntry;
                        }
                    }
                    if (scanItem != null) {
                        markFileDeleted(scanItem);
                    }
                    intent.putExtra(EXTRA_IS_DELETE, true);
                    break;
                case FROM_MEDIA_GROUP:
                    // 多媒体删除图片
                    Object mediaEntry = null;
                    // Only a MediaItem entry is removed from the media list and the result store;
                    // other element types just set the flag.
                    if (currentIndex < dataList.size() && currentIndex >= 0) {
                        mediaEntry = dataList.get(currentIndex);
                    }
                    if (mediaEntry instanceof MediaItem) {
                        removeMediaItem((MediaItem) mediaEntry);
                    }
                    intent.putExtra(EXTRA_IS_DELETE, true);
                    break;
                case FROM_IMAGE_SCAN:
                    // 扫描列表删除图片
                    ScanItem scannedItem = null;
                    // A ScanItem is removed or flagged in fileList, depending on whether it is
                    // URI-based, and its path is appended to deletedPaths.
                    if (currentIndex < dataList.size() && currentIndex >= 0) {
                        Object scanEntry = dataList.get(currentIndex);
                        if (scanEntry instanceof ScanItem) {
                            scannedItem = (ScanItem) scanEntry;
                        }
                    }
                    if (scannedItem != null) {
                        removeFileFromList(scannedItem);
                        deletedPaths.add(scannedItem.path);
                        intent.putStringArrayListExtra(EXTRA_DELETED_FILE_PATH, deletedPaths);
                    }
                    intent.putExtra(EXTRA_IS_DELETE, true);
                    CleanLogger.onFileDeleted();
                    break;
                case FROM_PATH_LIST:
                    // Posts a CompressEvent built with code 2 and carrying the deleted path; this
                    // source sets no result extras.
                    CompressEvent compressEvent = new CompressEvent(2);
                    compressEvent.path = deletePath;
                    EventBus.getDefault().post(compressEvent);
                    break;
                default:
                    break;
            }
            // The launching intent is reused as the result, carrying EXTRA_IS_DELETE and, for the
            // scan source, EXTRA_DELETED_FILE_PATH (each path deleted so far). Code 0 equals Activity.RESULT_CANCELED, so
            // callers must read the extras, not the result code.
            setResult(0, intent);
        }
        
        // This must come after the switch, which reads dataList.get(currentIndex) for the item
        // being deleted.
        dataList.remove(currentIndex);
        refreshAfterRemoval();
    }
    
    /**
     * The label is 1-based: position 2 in a list of 5 gives "3/5". A position past the end gives
     * an empty string.
     */
    private String buildPageIndexText(int position) {
        if (dataList != null && dataList.size() >= position + 1) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(position + 1).append("/").append(dataList.size());
            return stringBuilder.toString();
        }
        return "";
    }
    
    /**
     * Only Boolean.TRUE starts recovery; FALSE or null does nothing.
     */
    private void onRecoverConfirmed(Boolean ensureAccess) {
        if (ensureAccess == Boolean.TRUE) {
            recoverCurrentFile();
        }
    }
    
    private void initClickListeners() {
        findViewById(R.id.tv_bottom_del).setOnClickListener(this);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.prl_top_back).setOnClickListener(this);
        findViewById(R.id.tv_bottom_set_wallpaper).setOnClickListener(this);
        // A tap toggles both bars together, judged by the top bar alone; showHideListener in
        // initViews does the same toggle.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTopBar(FileBigImageActivity.this).getVisibility() == View.VISIBLE) {
                    getTopBar(FileBigImageActivity.this).setVisibility(View.GONE);
                    getBottomBar(FileBigImageActivity.this).setVisibility(View.GONE);
                } else {
                    getTopBar(FileBigImageActivity.this).setVisibility(View.VISIBLE);
                    getBottomBar(FileBigImageActivity.this).setVisibility(View.VISIBLE);
                }
            }
        });

        // Only page selection matters: it stores the new index and then refreshes the labels from
        // it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                setCurrentIndex(FileBigImageActivity.this, i);
                setCurrentPosition(FileBigImageActivity.this, FileBigImageActivity.getCurrentIndex(FileBigImageActivity.this));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    
    private void ensureIntent() {
        getIntent();
    }
    
    /**
     * deleteCurrentItem runs only for Boolean.TRUE; any other value cancels.
     */
    private void onDeleteConfirmed(Boolean ensureAccess) {
        if (ensureAccess == Boolean.TRUE) {
            deleteCurrentItem();
        }
    }

    /**
     * Resolves a path the same way setWallpaperAt does. The size is shown only for an existing
     * regular file, so a missing file, a directory or an unknown element gives an empty label.
     */
    private String getFileSizeText(int position) {
        String filePath = null;
        if (dataList != null && position < dataList.size()) {
            Object obj = dataList.get(position);
            if (obj instanceof MediaItem) {
                filePath = ((MediaItem) obj).path;
            } else if (obj instanceof ScanItem) {
                filePath = ((ScanItem) obj).path;
            } else if (obj instanceof String) {
                filePath = (String) obj;
            }
        }
        // Replacing null with "" avoids the NullPointerException that new File(null) throws; ""
        // then fails the exists check.
        if (filePath == null) {
            filePath = "";
        }
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return FileSizeFormatter.format(file.length());
        }
        return "";
    }
    
/*------------------------设置壁纸-------------------------*/

    /**
     * 屏幕宽度
     */
    private int screenWidth = -1;
    /**
     * 屏幕高度
     */
    private int screenHeight = -1;
    
    /**
     * Measures the default display and fills both cached sizes; decodeScaledWallpaper calls it
     * only while either size is still -1.
     */
    private void updateScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
    
    /**
     * Sets the wallpaper from the current page only when given Boolean.TRUE.
     */
    private void onSetWallpaperConfirmed(Boolean ensureAccess) {
        if (ensureAccess == Boolean.TRUE) {
            setWallpaperAt(currentIndex);
        }
    }

    /**
     * Decodes in two passes so the bitmap fits the screen. The first pass reads only the bounds,
     * SettingsUtils picks a sample size from them, and the second pass decodes pixels. The result
     * is StorageUtil.setWallpaper's code, where setWallpaperAt treats 1 as success.
     */
    private int decodeScaledWallpaper(String locatePath) {
        if (screenWidth == -1 || screenHeight == -1) {
            updateScreenSize();
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only the size fields in opts and allocates
        // no pixels.
        opts.inJustDecodeBounds = true;
        opts.inDither = false;
        // RGB_565 stores 2 bytes per pixel instead of 4, halving memory for the decoded picture.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(locatePath, opts);
        // For example, a sample size of 2 makes a 4000x3000 file decode as 2000x1500.
        opts.inSampleSize = SettingsUtils.calculateInSampleSize(opts, screenWidth,
                screenHeight);
        opts.inJustDecodeBounds = false;
        // BitmapFactory returns null when the file cannot be decoded, and that null is passed on
        // as the source bitmap.
        Bitmap src = BitmapFactory.decodeFile(locatePath, opts);

        return StorageUtil.setWallpaper(FileBigImageActivity.this, null, src, true);
    }
    
/*------------------------加载数据-------------------------*/

    @SuppressLint("NULL_DEREFERENCE")
    private void loadIntentData() {
        // Without a launching intent nothing loads: no adapter is set and the pager stays empty.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The extra is inverted: true means delete for good, so the recycle bin is not used.
        useRecycleBin = !intent.getBooleanExtra(KEY_PERMANENTLY_DELETE_PIC, false);
        fromType = intent.getIntExtra(KEY_FROM, 0);

        String title = "unkown";
        // Cleared so that a repeated load does not duplicate entries.
        dataList.clear();
        switch (fromType) {
            case FROM_QQ_FILE_LIST:
            // Both file-list sources read the same kind of store, with the store id chosen by
            // which of the two was given.
            case FROM_WECHAT_FILE_LIST: {
                // 文件分析
                IScanResult defaultScanResult = ScanManager.getScanResult(fromType == FROM_QQ_FILE_LIST ? 2 : 1);
                int fileType = intent.getIntExtra(KEY_FILE_TYPE, 0);
                String modeName = intent.getStringExtra(KEY_MODE_NAME);
                if (defaultScanResult instanceof CleanCategoryBase) {
                    CleanCategoryBase fileScanResult = (CleanCategoryBase) defaultScanResult;
                    fileList = fileScanResult.getFileList(fileType, modeName);
                    if (fileList != null) {
                        dataList.addAll(fileList);
                    }
                }
                break;
            }
            case FROM_MEDIA_GROUP: {
                // 多媒体
                int index = intent.getIntExtra("index", 0);
                // The "index" extra picks a group name, which becomes the pager title and the key
                // into the group map.
                IScanResult mediaScanResult = ScanManager.getScanResult(13);
                if (mediaScanResult instanceof ImageResultStore) {
                    ImageResultStore mediaHelper = (ImageResultStore) mediaScanResult;
                    List<String> groupNames = mediaHelper.getGroupNames();
                    Map<String, ArrayList<MediaItem>> mediaGroupMap = mediaHelper.getGroupMap();
                    if (groupNames != null && index < groupNames.size()) {
                        title = groupNames.get(index);
                        mediaList = mediaGroupMap.get(title);
                        if (mediaList != null) {
                            dataList.addAll(mediaList);
                        }
                    }
                }
                break;
            }
            case FROM_IMAGE_SCAN: {
                // 扫描
                int fileType = intent.getIntExtra(KEY_FILE_TYPE, 0);
                String modeName = intent.getStringExtra(KEY_MODE_NAME);
                // fileList keeps the returned list so that deletions can update it later.
                fileList = PictureCleanManager.getInstance().getImageList(fileType, modeName);
                if (fileList != null) {
                    dataList.addAll(fileList);
                }
                break;
            }
            case FROM_RECYCLE_BIN: {
                // 回收站
                useRecycleBin = false;
                // This needs the views bound in initViews; the recycle-bin bar with restore and
                // permanent delete replaces the normal one.
                bottomNotRecycleBar.setVisibility(View.GONE);
                bottomRecycleBar.setVisibility(View.VISIBLE);
                // A raw list whose element type is whatever the recycle bin holds; recovery and
                // deletion act only on ScanItem entries.
                List recyclingFileList = RecycleBin.getInstance(0).getData();
                if (!CollectionUtils.isEmpty(recyclingFileList)) {
                    dataList.addAll(recyclingFileList);
                }
                break;
            }
            case FROM_IMAGE_GROUP:
                //扫描结果大图
                permanentDeleteText.setBackgroundResource(R.drawable.shape_btn_del_bg);
                // Restyles the permanent-delete button and recycle bar, then loads the group named
                // by KEY_IMAGE_GROUP_ID.
                permanentDeleteText.setTextColor(ContextCompat.getColor(this, R.color.gray80));
                bottomRecycleBar.setBackgroundResource(R.color.black);
                bottomNotRecycleBar.setVisibility(View.GONE);
                bottomRecycleBar.setVisibility(View.VISIBLE);
                IScanResult imageScanResult = ScanManager.getScanResult(3);
                if (imageScanResult instanceof ImageScanResult) {
                    ImageScanResult largeImageScanResult = (ImageScanResult) imageScanResult;
                    Map<Integer, List<ImageItem>> groupMap = largeImageScanResult.getImageGroups();
                    int keyid = intent.getIntExtra(KEY_IMAGE_GROUP_ID, 0);
                    String currentFile = intent.getStringExtra(KEY_FILE_PATH);
                    List<ImageItem> group = groupMap.get(keyid);
                    if (group != null) {

                        dataList.addAll(group);

                        // The first item whose path equals KEY_FILE_PATH becomes the start page;
                        // with no match currentIndex stays -1 and EXTRA_POSITION is used.
                        for (int i = 0; i < group.size(); i++) {
                            ImageItem scanItem = group.get(i);
                            if (scanItem != null) {
                                if (TextUtils.equals(scanItem.path, currentFile)) {
                                    currentIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                }

                break;
                
            case FROM_PATH_LIST:
                // 路径列表
                String file_path = intent.getStringExtra(KEY_FILE_PATH);
                // Loads the compressed-file paths as plain Strings, then finds KEY_FILE_PATH among
                // them to choose the start page.
                CompressRepository repository = new CompressRepository(this);
                List<String> resultList = repository.getCompressedPaths();

                dataList.addAll(resultList);

                if (!TextUtils.isEmpty(file_path)) {
                    for (int i = 0; i < resultList.size(); i++) {
                        String currentPath = resultList.get(i);
                        if (TextUtils.equals(file_path, currentPath)) {
                            currentIndex = i;
                            break;
                        }
                    }
                }

                break;
            default:
                break;
        }
        // The visible part of the window is measured and passed to the adapter along with the list
        // and title.
        final Rect windowRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);

        adapter = new BigImageAdapter(AppContext.getContext(), dataList, windowRect, title);
        adapter.setShowHideListener(showHideListener);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        // 初始化位置
        if (currentIndex == -1) {
            // Used only when no source set the index by matching a path.
            currentIndex = intent.getIntExtra(EXTRA_POSITION, 0);
        }
        // The labels are refreshed directly after this, since setCurrentItem may not report a
        // selection for the page already shown.
        viewPager.setCurrentItem(currentIndex);
        // 更新 ui
        updateInfoViews(currentIndex);
    }

    private void initViews() {
        viewPager = findViewById(R.id.vp_viewpager);

        topBar = findViewById(R.id.rl_top);
        bottomBar = findViewById(R.id.ll_bottom);
        bottomRecycleBar = findViewById(R.id.ll_bottom_recycle);
        bottomNotRecycleBar = findViewById(R.id.ll_bottom_not_recycle);
        permanentDeleteText = (TextView) findViewWithClick(R.id.tv_permanently_delete, this);
        findViewWithClick(R.id.tv_reset, this);//恢复

        pagePositionText = findViewById(R.id.tv_page_position);
        picDescriptionText = findViewById(R.id.tv_pic_description);

        showHideListener = new BigImageAdapter.ShowHideListener() {
            @Override
            public void onChange() {
                if (getTopBar(FileBigImageActivity.this).getVisibility() == View.VISIBLE) {
                    getTopBar(FileBigImageActivity.this).setVisibility(View.GONE);
                    getBottomBar(FileBigImageActivity.this).setVisibility(View.GONE);
                } else {
                    getTopBar(FileBigImageActivity.this).setVisibility(View.VISIBLE);
                    getBottomBar(FileBigImageActivity.this).setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Does nothing until the adapter, pager and a valid index exist.
     */
    private void refreshAfterRemoval() {
        if (adapter == null || dataList == null || viewPager == null || currentIndex < 0) {
            return;
        }
        adapter.notifyDataSetChanged();
        // Closes the screen once the last picture is gone.
        if (dataList.size() == 0) {
            finish();
            return;
        }
        // When the removed item was the last one, the index steps back. With 3 items at index 2, a
        // removal leaves size 2, so the index becomes 1; at index 0 it stays 0 and now shows the
        // former second item.
        if (currentIndex == dataList.size()) {
            --currentIndex;
        }
        updateInfoViews(currentIndex);
        viewPager.setCurrentItem(currentIndex);
    }
    
    /**
     * Permanent delete needs a second confirmation: deleteCurrentFile runs only from the dialog's
     * delete listener.
     */
    private void onPermanentDeleteConfirmed(Boolean ensureAccess) {
        if (ensureAccess == Boolean.TRUE) {
            DelConfirmDialog delConfirmDialog = new DelConfirmDialog(this);
            delConfirmDialog.setMessage(Html.fromHtml(getString(R.string.delete_alert)));
            delConfirmDialog.setOnDeleteListener(this::deleteCurrentFile);
            delConfirmDialog.show();
        }
    }

    /**
     * Both labels come from dataList at this position.
     */
    private void updateInfoViews(int position) {
        pagePositionText.setText(buildPageIndexText(position));
        picDescriptionText.setText(getFileSizeText(position));
    }

    /**
     * An out-of-range position leaves filePath null. The FileInputStream constructor then throws,
     * and the catch below reports failure.
     */
    private void setWallpaperAt(int position) {
        String filePath = null;
        if (dataList != null && position < dataList.size() && position >= 0) {
            Object obj = dataList.get(position);
            if (obj instanceof MediaItem) {
                filePath = ((MediaItem) obj).path;
            } else if (obj instanceof ScanItem) {
                filePath = ((ScanItem) obj).path;
            } else if (obj instanceof String) {
                filePath = (String) obj;
            }
        }

        // The flag stays -1 unless a setWallpaper call returns; only 1 counts as success.
        int flag = -1;
        try {
            // When the ROM version is exactly "V6", only the scaled decode is used. Otherwise the
            // file stream is tried first and the scaled decode is the fallback.
            String versionName = SettingsUtils.getRomVersion();
            if (!TextUtils.isEmpty(versionName) && "V6".equals(versionName)) {
                flag = decodeScaledWallpaper(filePath);
            } else {
                // try-with-resources closes the stream even when setWallpaper throws.
                try (FileInputStream fis = new FileInputStream(filePath)) {
                    flag = StorageUtil.setWallpaper(FileBigImageActivity.this, fis, null, false);
                }
                if (flag != 1) {
                    // 直接设置失败时改用缩放后的图片
                    flag = decodeScaledWallpaper(filePath);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Any exception, including an out-of-memory error during decoding, leaves the flag at -1
        // and shows the failure tip.
        String tips = "";
        if (flag == 1) {
            tips = getString(R.string.set_wallpaper_success);
        } else {
            tips = getString(R.string.set_wallpaper_faile);
        }
        showTips(tips);
    }

    private void showTips(String tips) {
        ToastUtils.showToast(tips);
    }

    /**
     * The order matters: views are bound and listeners set before loadIntentData, which changes
     * bar visibility and attaches the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_big_image_activity_layout);
        ensureIntent();
        initViews();
        initClickListeners();
        loadIntentData();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setPageName("PicDetail").build());
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_permanently_delete:
                // Only permanent delete is guarded against rapid repeated taps.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // checkVipSimple is given a method reference to call back with the outcome; each
                // on…Confirmed method acts only on Boolean.TRUE.
                ARouterUtils.checkVipSimple(this, getClass().getSimpleName(), this::onPermanentDeleteConfirmed);
                break;

            case R.id.iv_top_back:
            case R.id.prl_top_back:
                finish();
                break;
            case R.id.tv_bottom_del:
                //  删除图片
                ARouterUtils.checkVipSimple(this, getClass().getSimpleName(), this::onDeleteConfirmed);
                break;
            case R.id.tv_reset:
                // 恢复图片
                ARouterUtils.checkVipSimple(this, getClass().getSimpleName(), this::onRecoverConfirmed);
                break;
            case R.id.tv_bottom_set_wallpaper:
                // 设置壁纸
                ARouterUtils.checkVipSimple(this, getClass().getSimpleName(), this::onSetWallpaperConfirmed);
                break;
        }
    }
}
