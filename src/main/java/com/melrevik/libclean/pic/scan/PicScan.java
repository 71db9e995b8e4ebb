/*
 * Finds picture files on external storage and totals them into a result category, while four path
 * scanners and a similar-picture manager fill their own models. startScan loads database filter
 * paths and MediaStore image paths, then scanStorage seeds a file queue and a document-tree URI
 * queue two levels below the storage root and starts four background workers to drain them.
 * Workers sort files into media and image lists; when all four report, those lists are split into
 * background batches that add ScanItems. When every batch reports, results are grouped by age and
 * checkScanEnd reports to the process listener. Shared state is guarded by resultLock,
 * lastUpdateTime, the list monitors and synchronized methods on this.
 */
package com.melrevik.libclean.pic.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.db.DatabaseHelper;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.scan.ScanProcessListener;
import com.lorvono.AppContext;
import com.lorvono.CategoryItem;
import com.lorvono.CryptoUtils;
import com.lorvono.DocumentFileMapper;
import com.lorvono.DocumentTreeHelper;
import com.lorvono.ExtraPicScanner;
import com.lorvono.FileQueue;
import com.lorvono.FileUtil;
import com.lorvono.JunkMediaItem;
import com.lorvono.ScanConfig;
import com.lorvono.ScanItem;
import com.lorvono.PicCategory;
import com.lorvono.ScanTaskImpl;
import com.lorvono.SimilarPicResult;
import com.lorvono.SinglePathPicScanner;
import com.lorvono.ThreadUtils;
import com.lorvono.UriEntry;
import com.lorvono.UriQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 图片管理
 */
public class PicScan {

    /**
     * Receives every picture found by the workers and batches: addResult raises its item count and
     * sizes, and onBatchFinished groups it by age and marks it finished.
     */
    private PicCategory resultModel;
    /**
     * Filled only through addSimilarPic from the similar-picture callback and marked finished when
     * that scan ends.
     */
    private SimilarPicResult similarModel;
    /**
     * Directories and second-level entries waiting for a worker; scanStorage seeds it and scanDir
     * adds subdirectories while workers poll it.
     */
    private FileQueue fileQueue;
    /**
     * Document-tree locations with their depth, drained by workers on Android R and later;
     * scanTreeUri adds child folders to it.
     */
    private UriQueue uriQueue;
    /**
     * Every ScanItem passed to addResult, kept for the final age grouping.
     */
    private List<ScanItem> scannedPics;
    // 进度回调的最小间隔（毫秒）
    public static final int PROGRESS_INTERVAL = 20;
    // 扫描线程数量，与结束标记数量相同
    public static final int SCAN_THREAD_COUNT = 4;

    // 媒体文件分批扫描的阈值
    public static final int MEDIA_SPLIT_THRESHOLD = 300;

    /**
     * Parameterised so the decrypted key is bound as an argument; rows whose garbage_type equals
     * that value are left out.
     */
    private String picQuery = "select * from pic_table where garbage_type != ?";
    /**
     * Ciphertext that loadFilterPaths decrypts with the solid key; when empty, loadFilterPaths
     * returns null and no filter paths are loaded.
     */
    private String encryptedPath = "";

    /**
     * Lets a worker report its own index on finishing, so onScanThreadEnd can set that worker's
     * flag.
     */
    public interface ScanEndListener {

        void scanEnd(int index);

    }

    /**
     * Gets throttled update calls during the scan and updateEnd calls with 2001 or 2002; every
     * call site checks it for null.
     */
    private ScanProcessListener processListener;

    public void setProcessListener(ScanProcessListener processListener) {
        this.processListener = processListener;
    }

    /**
     * 扫描最低的保障时间
     */
    private long scanDelay = 0;

    /**
     * Sleeps a single second when less than scanDelay has passed since startTime, not the
     * remaining time; with the default delay of 0 the elapsed time is never below it, so nothing
     * sleeps.
     */
    protected void waitForMinDuration(Long startTime) {
        try {
            if (System.currentTimeMillis() - startTime < scanDelay) {
                Thread.sleep(1 * 1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setScanDelay(long delayTime) {
        scanDelay = delayTime;
    }

    /**
     * 扫描常见路径
     */
    private SinglePathPicScanner screenshotScanner;
    /**
     * Each of the path scanners runs alongside the workers and reports through the shared listener
     * built in the constructor.
     */
    private SinglePathPicScanner wechatScanner;
    private SinglePathPicScanner compressScanner;
    private ExtraPicScanner garbageScanner;
    /**
     * One completion flag per worker; dispatchCollectedFiles starts the batches only once all are
     * true and then resets them.
     */
    private boolean[] scanThreadDone = new boolean[SCAN_THREAD_COUNT];
    /**
     * Serialises the list add and the three model updates in addResult, so concurrent workers and
     * batches cannot interleave a partial update.
     */
    private final Object resultLock = new Object();
    private ScanEndListener scanEndListener;
    /**
     * Set only in onBatchFinished; checkScanEnd needs it together with similarScanFinished and all
     * idle scanners before it reports 2001.
     */
    private boolean allScanned;
    private boolean similarScanFinished;
    /**
     * Files that ScanConfig treats as media by name, added by collectFile under this list's
     * monitor and copied into batches by scanMediaFiles.
     */
    private final ArrayList<File> mediaFiles = new ArrayList<File>();

    /**
     * MediaStore image paths loaded at start; image batches skip exact matches, while media
     * batches do not consult it.
     */
    private final ArrayList<String> knownPaths;

    /**
     * Paths read from the database; image batches drop any file whose path contains one of them,
     * ignoring case.
     */
    private final ArrayList<String> ignoredPaths;

    private final AtomicLong lastUpdateTime;//最后一次更新

    /**
     * Throttles progress calls: the check and reset happen under the AtomicLong's monitor so two
     * threads cannot both fire. Example: last update at 1000 ms, a call at 1015 ms is dropped, one
     * at 1021 ms fires and stores 1021.
     */
    private void updateProgress() {
        synchronized (lastUpdateTime) {
            // 更新进度
            if ((System.currentTimeMillis() - lastUpdateTime.get()) > PROGRESS_INTERVAL) {
                if (processListener != null) {
                    processListener.update();
                }
                lastUpdateTime.set(System.currentTimeMillis());
            }
        }
    }

    /**
     * Builds the queues and the four path scanners, giving each scanner its configured paths and
     * its own category model, and wires one shared listener to all of them.
     */
    public PicScan(
            PicCategory resultModel,
            PicCategory screenshotModel,
            PicCategory wechatModel,
            SimilarPicResult similarModel,
            PicCategory compressModel,
            PicCategory garbageModel) {
        this.resultModel = resultModel;
        this.similarModel = similarModel;
        fileQueue = new FileQueue();
        uriQueue = new UriQueue();
        scannedPics = new ArrayList<ScanItem>();
        knownPaths = new ArrayList<String>();
        ignoredPaths = new ArrayList<String>();
        screenshotScanner = new SinglePathPicScanner(ScanConfig.getPrimaryPaths(), screenshotModel);
        wechatScanner = new SinglePathPicScanner(ScanConfig.getSecondaryPaths(), wechatModel);
        compressScanner = new ScanTaskImpl(ScanConfig.getTertiaryPaths(), compressModel);
        garbageScanner = new ExtraPicScanner(garbageModel);
        lastUpdateTime = new AtomicLong();
        // Every worker flag starts false so dispatchCollectedFiles waits for all four workers.
        Arrays.fill(scanThreadDone, false);

        similarScanFinished = false;
        allScanned = false;

        // Workers call this when their queues are empty; it forwards to onScanThreadEnd.
        scanEndListener = index -> onScanThreadEnd(index);

        // 进度监听
        ScanListener listener = new ScanListener() {
            @Override
            public void onScanBegin() {
                }

            @Override
            public void onScanEnd() {
                    // Runs whenever any single path scanner ends, so checkScanEnd may report 2002
                    // several times before the final 2001.
                    checkScanEnd();
                }

            @Override
            public void onScaning() {
                    updateProgress();
                }
        };

        screenshotScanner.setListener(listener);
        wechatScanner.setListener(listener);
        compressScanner.setListener(listener);
        garbageScanner.setListener(listener);

    }

    // 分批扫描的完成标记
    private boolean[] mediaBatchDone = new boolean[MEDIA_THREAD_COUNT];
    /**
     * Per-batch completion flags; a single small batch pre-sets the unused slots to true so
     * allTrue can still succeed.
     */
    private boolean[] imageBatchDone = new boolean[IMAGE_THREAD_COUNT];
    private final ArrayList<File> imageFiles = new ArrayList<File>();
    private static final int MEDIA_THREAD_COUNT = 4;
    private static final int IMAGE_THREAD_COUNT = 2;
    /**
     * Below this count all image files go to one batch; at or above it they are split across
     * IMAGE_THREAD_COUNT batches.
     */
    private static final int IMAGE_SPLIT_THRESHOLD = 10000;    // 一万个文件


    /**
     * Handles both a queued single file and a directory, because scanStorage queues second-level
     * entries without checking their type. Only one level is read here; subdirectories go back on
     * the queue for any worker to take, and filtered directories are not queued.
     */
    private void scanDir(File dir) {
        if (dir == null) {
            return;
        }

        // 单个文件
        if (dir.isFile()) {
            collectFile(dir);
        } else {
            // 文件夹
            File[] files = dir.listFiles();
            if (files == null || files.length <= 0) {
                return;
            }

            for (File file : files) {
                if (file == null) {
                    continue;
                }

                // 文件直接收集，文件夹加入队列
                if (!file.isDirectory()) {
                    collectFile(file);
                } else {
                    // 过滤敏感路径
                    if (ScanConfig.isFilteredPath(file.getAbsolutePath())) {
                        continue;
                    }

                    // Adds go through the queue's monitor because several workers call scanDir at
                    // once.
                    synchronized (fileQueue) {
                        fileQueue.add(file);
                    }
                }
            }
        }
    }

    /**
     * Lists one document-tree folder through the content resolver, reading only each child's id
     * and MIME type, and sorts rows by MIME type.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void scanTreeUri(Uri treeUri, int depth) {
        if (treeUri == null) {
            return;
        }

        // 查询所有文件列表
        String[] projections = new String[]{
                Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_MIME_TYPE};

        Cursor cursor = null;
        // Uses the application context, so no caller context is needed.
        ContentResolver contentResolver = AppContext.getContext().getContentResolver();

        if (contentResolver == null) {
            return;
        }

        try {
            cursor = contentResolver.query(treeUri, projections, null, null, Document.COLUMN_MIME_TYPE);

            if (cursor == null) {
                return;
            }

            while (cursor.moveToNext()) {
                String docId = cursor.getString(0);
                String mimeType = cursor.getString(1);

                if (TextUtils.equals(mimeType, Document.MIME_TYPE_DIR)) {
                    // 文件夹，最多进入7层
                    Uri subdirUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                            treeUri, docId);

                    // Depth is capped: an entry at depth 7 does not queue its children, because
                    // their depth of 8 exceeds the limit.
                    if (subdirUri != null && (depth + 1) <= 7) {
                        uriQueue.add(new UriEntry(subdirUri, depth + 1));
                    }
                } else if (TextUtils.equals(mimeType, "image/gif")) {
                    // GIF
                    Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(
                            treeUri, docId);
                    // Document images bypass the media and image lists and the ignored/known path
                    // filters, going straight into the results.
                    ScanItem item = DocumentFileMapper.fromDocumentFile(
                            DocumentFile.fromSingleUri(AppContext.getContext(), documentUri));
                    if (item != null) {
                        item.isGif = true;
                        addResult(item);
                        updateProgress();
                    }
                } else if (mimeType.startsWith("image/")) {
                    // 图片文件
                    Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(
                            treeUri, docId);
                    ScanItem item = DocumentFileMapper.fromDocumentFile(
                            DocumentFile.fromSingleUri(AppContext.getContext(), documentUri));
                    if (item != null) {
                        item.isGif = false;
                        addResult(item);
                        updateProgress();
                    }
                }
            }
        } catch (Throwable t) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Only the root and its direct subdirectories are listed here; deeper levels are reached
     * through fileQueue and uriQueue by the workers. Top-level files are collected at once, and
     * entries owned by the path scanners are skipped so they are not counted twice.
     */
    private void scanStorage() {
        // 清空文件队列
        fileQueue.clear();
        uriQueue.clear();

        // 根目录路径
        String rootPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        if (!TextUtils.isEmpty(rootPath)) {
            // 搜索根目录
            File rootDir = new File(rootPath);
            File[] files = rootDir.listFiles();

            if (files != null && files.length > 0) {
                // 进入两层目录
                for (File file : files) {
                    if (file == null) {
                        continue;
                    }

                    try {
                        if (file.isDirectory()) {
                            // 文件夹
                            File[] subFiles = file.listFiles();
                            if (subFiles != null && subFiles.length > 0) {
                                for (File subFile : subFiles) {
                                    if (subFile == null) {
                                        continue;
                                    }

                                    // 跳过由路径扫描器负责的目录
                                    if (isInScannerPaths(subFile.getAbsolutePath())) {
                                        continue;
                                    }

                                    // On Android R and later, paths that DocumentTreeHelper marks
                                    // are read through a tree URI, and only if tree permission is
                                    // held; otherwise those paths are skipped.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                            && DocumentTreeHelper.needsTreeAccess(
                                            subFile.getAbsolutePath())) {
                                        // 需要通过文档树访问的目录
                                        if (DocumentTreeHelper.hasTreePermission()) {
                                            Uri treeUri = DocumentTreeHelper.getTreeUri(subFile.getAbsolutePath());
                                            if (treeUri != null) {
                                                // The starting depth is taken from the file path, so
                                                // the depth limit in scanTreeUri is counted from the
                                                // storage path, not from this URI.
                                                uriQueue.add(
                                                        new UriEntry(treeUri, FileUtil.getPathDepth(subFile.getAbsolutePath())));
                                            }
                                        }
                                    } else if (!ScanConfig.isFilteredPath(
                                            subFile.getAbsolutePath())) {
                                        fileQueue.add(subFile);
                                    }
                                }
                            }
                        } else {
                            // 文件
                            if (!ScanConfig.isFilteredPath(file.getAbsolutePath())) {
                                collectFile(file);
                            }
                        }
                    } catch (Throwable throwable) {

                    }
                }
            }
        }

        // 所有队列都为空，直接结束
        if (fileQueue.isEmpty() && uriQueue.isEmpty() && screenshotScanner.hasNoPaths()
                && wechatScanner.hasNoPaths() && compressScanner.hasNoPaths()
                && garbageScanner.hasNoPaths()) {
            // Reports 2001 and starts no workers; startScan still goes on to launch the
            // similar-picture scan.
            if (processListener != null) {
                processListener.updateEnd(2001);
            }

            return;
        }

        // 多线程扫描
        for (int i = 0; i < SCAN_THREAD_COUNT; i++) {
            final int index = i;

            // 开始扫描
            ThreadUtils.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    // 扫描正常文件
                    while (true) {
                        if (fileQueue.isEmpty()) {
                            break;
                        }

                        File dir = fileQueue.poll();
                        // Entries deleted since they were queued are dropped.
                        if (dir == null || !dir.exists()) {
                            continue;
                        }

                        scanDir(dir);
                    }

                    // 扫描特殊文件
                    while (true) {
                        if (uriQueue.isEmpty()) {
                            break;
                        }

                        UriEntry item = uriQueue.poll();
                        // Below Android R, polled URI entries are discarded without scanning.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (item == null || item.uri == null) {
                                continue;
                            }

                            scanTreeUri(item.uri, item.depth);
                        }
                    }

                    // Each worker ends with its own index; dispatchCollectedFiles waits for all
                    // four flags.
                    if (scanEndListener != null) {
                        scanEndListener.scanEnd(index);
                    }
                }
            });
        }

        // 扫描请求，多线程并发
        screenshotScanner.startScan();
        wechatScanner.startScan();
        compressScanner.startScan();
        garbageScanner.startScan();
    }

    /**
     * Splits collected media files into batches. Below 300 files one batch runs at index 0 and
     * slots 1 to 3 are pre-set true. Otherwise the list is cut into four spans, the last taking
     * the remainder: 1003 files give span 250 and ranges 0–250, 250–500, 500–750, 750–1003.
     */
    private void scanMediaFiles() {
        int mediaFileCount = mediaFiles.size();
        if (mediaFileCount < MEDIA_SPLIT_THRESHOLD) {
            for (int i = 0; i < mediaBatchDone.length; i++) {
                mediaBatchDone[i] = (i != 0);
            }

            // Each batch receives a copy, so clearing mediaFiles afterwards does not affect
            // running batches.
            scanMediaBatch(new ArrayList<File>(mediaFiles), 0);
        } else {
            int span = mediaFileCount / MEDIA_THREAD_COUNT;

            for (int i = 0; i < MEDIA_THREAD_COUNT; i++) {
                int s = i * span;
                int e = (i + 1) * span;
                if (i == (MEDIA_THREAD_COUNT - 1)) {
                    e = mediaFileCount;
                }

                scanMediaBatch(new ArrayList<File>(mediaFiles.subList(s, e)), i);
            }
        }

        mediaFiles.clear();
    }

    /**
     * Same split as scanMediaFiles with two batches and a threshold of 10000: 25001 files give
     * span 12500 and ranges 0–12500 and 12500–25001; 9999 files form one batch at index 0 with
     * slot 1 pre-set true.
     */
    private void scanImageFiles() {
        int imageFileCount = imageFiles.size();
        if (imageFileCount < IMAGE_SPLIT_THRESHOLD) {
            for (int i = 0; i < imageBatchDone.length; i++) {
                imageBatchDone[i] = (i != 0);
            }

            scanImageBatch(new ArrayList<>(imageFiles), 0);
        } else {
            int span = imageFileCount / IMAGE_THREAD_COUNT;

            for (int i = 0; i < IMAGE_THREAD_COUNT; i++) {
                int s = i * span;
                int e = (i + 1) * span;
                if (i == (IMAGE_THREAD_COUNT - 1)) {
                    e = imageFileCount;
                }

                scanImageBatch(new ArrayList<>(imageFiles.subList(s, e)), i);
            }
        }

        imageFiles.clear();
    }

    /**
     * Runs one media batch in the background, keeping files whose media picture type is GIF or
     * picture; onMediaBatchEnd is called even for an empty list so its flag is still set.
     */
    private void scanMediaBatch(ArrayList<File> files, int index) {

        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (files != null && files.size() != 0) {
                    for (File file : files) {
                        if (file == null) {
                            continue;
                        }

                        // 图片类型
                        int pictureType = ScanConfig.getMediaPicType(file.getAbsolutePath());
                        if (pictureType == ScanConfig.PIC_GIF || pictureType == ScanConfig.PIC_PICTURE) {
                            ScanItem item = createScanItem(file);
                            if (item != null) {
                                item.isGif = pictureType == ScanConfig.PIC_GIF;
                                addResult(item);
                                updateProgress();
                            }
                        }
                    }
                }

                onMediaBatchEnd(index);
            }
        });
    }

    /**
     * Returns null for a null or zero-length file; File.length is 0 for a missing file, so such
     * files are dropped.
     */
    private ScanItem createScanItem(File file) {
        ScanItem item = null;

        if (file != null) {
            long size = file.length();
            if (size > 0) {
                item = new ScanItem(file.getAbsolutePath(), file.lastModified(),
                        size);
            }
        }

        return item;
    }

    /**
     * Out-of-range indexes are ignored for the flag but still trigger the dispatch check.
     */
    private void onScanThreadEnd(int index) {
        if (index < SCAN_THREAD_COUNT && index >= 0) {
            scanThreadDone[index] = true;
        }

        dispatchCollectedFiles();
    }

    /**
     * Synchronized so only one worker passes the all-true check; flags are reset before batches
     * start, and clearing both batch arrays keeps onBatchFinished from completing until both split
     * methods have set up their flags.
     */
    private synchronized void dispatchCollectedFiles() {
        if (allTrue(scanThreadDone)) {
            // 填充所有标记位
            Arrays.fill(scanThreadDone, false);
            Arrays.fill(
                    mediaBatchDone, false);
            Arrays.fill(imageBatchDone, false);

            // 开始批量扫描
            scanMediaFiles();

            // 图片文件扫描
            scanImageFiles();
        }
    }

    /**
     * Returns false for null or empty arrays, so an empty flag set never counts as complete.
     */
    private boolean allTrue(boolean[] boolList) {
        if (boolList != null && boolList.length > 0) {
            for (boolean b : boolList) {
                if (!b) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Reports 2001 only when the batches, the similar-picture scan and all four path scanners are
     * done, and 2002 otherwise; nothing is reported without a listener.
     */
    private synchronized void checkScanEnd() {
        // 所有扫描都已完成
        if (allScanned && screenshotScanner.isIdle() && wechatScanner.isIdle()
                && compressScanner.isIdle() && similarScanFinished
                && garbageScanner.isIdle()) {

            if (processListener != null) {
                // 结束
                processListener.updateEnd(2001);
                return;
            }
        } else {
            if (processListener != null) {
                // 尚未全部完成
                processListener.updateEnd(2002);
                return;
            }
        }
    }

    /**
     * Out-of-range indexes still reach onBatchFinished, which checks all flags again.
     */
    private void onMediaBatchEnd(int index) {
        if (index < mediaBatchDone.length && index >= 0) {
            mediaBatchDone[index] = true;
        }

        onBatchFinished();
    }

    public void scan() {
        startScan();
    }

    /**
     * Registers a callback with the shared JunkSimilarPicManage instance before starting it, so no
     * update is missed; its end sets similarScanFinished and re-runs checkScanEnd.
     */
    private void scanSimilarPics() {
        JunkSimilarPicManage.getInstance()
                .addCallback(new JunkSimilarPicManage.Callback() {

                    @Override
                    public void onUpdate(List<SimilarPicBO> similarPicBOs,
                                         SimilarPicBO similarPicBO) {
                        if (similarModel != null) {
                            // While the model is still empty the whole list is copied, later calls
                            // add only the newest entry. Example: a first callback carrying 3
                            // groups adds all 3; each later callback adds 1.
                            if (similarModel.getSimilarPics().isEmpty()) {
                                // 多线程处理，之前所有相似图片都未回调，直接回调所有相似图片
                                if (similarPicBOs != null) {
                                    for (SimilarPicBO entity : similarPicBOs) {
                                        addSimilarPic(entity);
                                    }
                                }
                            } else {
                                // 之前有回调，则这次只回调最新一条
                                addSimilarPic(similarPicBO);
                            }

                            updateProgress();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // 相似扫描结束
                        similarScanFinished = true;
                        if (similarModel != null) {
                            similarModel.setFinished(true);
                        }
                        checkScanEnd();
                    }

                });

        JunkSimilarPicManage.getInstance().startScan();
    }

    /**
     * Adds one group and raises the model's item count by the group's same-picture count; the
     * current size becomes getSize plus this group's similar-picture size.
     */
    private void addSimilarPic(SimilarPicBO item) {
        if (item == null) {
            return;
        }

        similarModel.addSimilarPic(item);
        similarModel.itemCount += item.getSamePicsSize();
        similarModel.setCurrentSize(similarModel.getSize() + item.getSimilarPicSize());
    }

    /**
     * 扫描到的加到结果队列
     *
     * @param item 扫描项
     */
    private void addResult(ScanItem item) {
        if (item == null) {
            return;
        }

        if (resultModel == null) {
            return;
        }

        synchronized (resultLock) {
            scannedPics.add(item);
            resultModel.itemCount++;
            resultModel.setTotalSize(resultModel.getTotalSize() + item.size);
            resultModel.setCurrentSize(resultModel.getTotalSize());
        }
    }

    /**
     * The scan is refused unless external storage reports the mounted state.
     */
    public boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Entry point; does nothing without a result model or mounted storage. Filter and MediaStore
     * paths are loaded before the lists are cleared and refilled, so every run starts from a fresh
     * state.
     */
    public void startScan() {
        if (resultModel == null) {
            return;
        }
        if (!isStorageMounted()) {
            return;
        }

        // 需要过滤的目录集合
        ArrayList<String> filters = loadFilterPaths();

        // 排除media的路径
        ArrayList<String> mediaPaths = loadMediaPaths(
                AppContext.getContext());

        // 清空list
        knownPaths.clear();
        ignoredPaths.clear();
        mediaFiles.clear();
        fileQueue.clear();
        uriQueue.clear();

        // 加入过滤的目录集合
        if (filters != null) {
            ignoredPaths.addAll(filters);
        }

        // 加入Media中的图片
        knownPaths.addAll(mediaPaths);

        // 扫描常见目录
        scanStorage();

        // 相似图扫描
        scanSimilarPics();
    }

    /**
     * 是否在路径扫描器负责的目录中
     *
     * @param path 路径
     * @return 在其中时为true
     */
    private boolean isInScannerPaths(String path) {
        // Only the two single-path scanners are checked here; the compress and garbage scanners'
        // paths are still traversed by the workers.
        return wechatScanner.isInPaths(path) || screenshotScanner.isInPaths(path);
    }

    /**
     * 是否在加密目录中,不区分大小写
     *
     * @param file 文件
     * @return 在其中时为true
     */
    private boolean isInIgnoredPath(File file) {
        // Match is a case-insensitive substring test, not a prefix test: an entry "Abc" excludes
        // "/x/ABCD/p.jpg". Empty entries are skipped so they cannot match everything.
        if ((file == null) || TextUtils.isEmpty(file.getAbsolutePath())) {
            return false;
        }

        boolean inSensitivePath = false;
        // Locked on the list because onBatchFinished clears it after the batches finish.
        synchronized (ignoredPaths) {
            if (ignoredPaths.size() > 0) {
                for (String path : ignoredPaths) {
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }

                    if (file.getAbsolutePath().toLowerCase()
                            .contains(path.toLowerCase())) {
                        inSensitivePath = true;
                        break;
                    }
                }
            }
        }
        return inSensitivePath;
    }

    /**
     * Sorts newest first by lastModified; null entries go to the end and two nulls compare equal.
     */
    protected void sortByTime(List<ScanItem> scanItems) {
        if (scanItems == null || scanItems.size() == 0) {
            return;
        }
        Collections.sort(scanItems, new Comparator<ScanItem>() {

            @Override
            public int compare(ScanItem lhs, ScanItem rhs) {
                if ((lhs != null && rhs == null)
                        || (lhs != null && (lhs.lastModified > rhs.lastModified))) {
                    return -1;
                } else if ((lhs == null && rhs != null)
                        || (lhs != null && (lhs.lastModified < rhs.lastModified))) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Sorts a copy, so the caller's list order is untouched, and groups only when the model is a
     * JunkMediaItem. Bounds are strict: 100 days old lands in the three-month group, exactly 30
     * days stays in the within-a-month group. Groups are created on first use, unselected, so with
     * newest-first order the newest group is added first.
     */
    protected void groupByAge(List<ScanItem> scanItems, CategoryItem listModel) {
        if (scanItems == null || scanItems.size() == 0) {
            return;
        }
        List<ScanItem> items = new ArrayList<ScanItem>(scanItems);
        if (listModel instanceof JunkMediaItem) {
            sortByTime(items);
            for (ScanItem item : items) {
                long time = System.currentTimeMillis() - item.lastModified;
                // The long cast before multiplying keeps the millisecond product from overflowing
                // int.
                if (time > (long) 180 * 24 * 60 * 60 * 1000) { // 半年
                    JunkMediaItem junkList = (JunkMediaItem) listModel;
                    ListDataMode listMode = junkList.getGroup("半年以前");
                    if (null == listMode) {
                        listMode = new ListDataMode();
                        listMode.setName("半年以前");
                        listMode.setSelected(false);
                        listMode.addItem(item);
                        junkList.addGroup(listMode);
                    } else {
                        listMode.addItem(item);
                    }
                } else if (time > (long) 90 * 24 * 60 * 60 * 1000) { // 三个月
                    JunkMediaItem junkList = (JunkMediaItem) listModel;
                    ListDataMode listMode = junkList.getGroup("三个月以前");
                    if (null == listMode) {
                        listMode = new ListDataMode();
                        listMode.setName("三个月以前");
                        listMode.setSelected(false);
                        listMode.addItem(item);
                        junkList.addGroup(listMode);
                    } else {
                        listMode.addItem(item);
                    }
                } else if (time > (long) 30 * 24 * 60 * 60 * 1000) { // 1个月
                    JunkMediaItem junkList = (JunkMediaItem) listModel;
                    ListDataMode listMode = junkList.getGroup("一个月以前");
                    if (null == listMode) {
                        listMode = new ListDataMode();
                        listMode.setName("一个月以前");
                        listMode.setSelected(false);
                        listMode.addItem(item);
                        junkList.addGroup(listMode);
                    } else {
                        listMode.addItem(item);
                    }
                } else {
                    JunkMediaItem junkList = (JunkMediaItem) listModel;
                    ListDataMode listMode = junkList.getGroup("一个月以内");
                    if (null == listMode) {
                        listMode = new ListDataMode();
                        listMode.setName("一个月以内");
                        listMode.setSelected(false);
                        listMode.addItem(item);
                        junkList.addGroup(listMode);
                    } else {
                        listMode.addItem(item);
                    }
                }
            }
        }
    }

    /**
     * Runs one image batch in the background; files in an ignored path or already listed by
     * MediaStore are skipped, and the batch flag is set even when the list is empty.
     */
    private void scanImageBatch(ArrayList<File> files, int index) {
        ThreadUtils.runOnBackground(
                new Runnable() {
                    @Override
                    public void run() {
                        if (files != null && files.size() > 0) {
                            for (File file : files) {
                                if (file == null) {
                                    continue;
                                }

                                if (!isInIgnoredPath(file)) {
                                    // Exact string match against MediaStore paths.
                                    if (knownPaths.contains(file.getAbsolutePath())) {
                                        // Media库中已有，直接过滤
                                        continue;
                                    }

                                    int picType =
                                            ScanConfig.getPicType(file.getAbsolutePath());
                                    ScanItem item = createScanItem(file);
                                    if (item != null) {
                                        item.isGif = picType == ScanConfig.PIC_GIF;
                                        addResult(item);

                                        // 进度回调
                                        updateProgress();
                                    }
                                }
                            }
                        }

                        onImageBatchEnd(index);
                    }
                });
    }

    private void onImageBatchEnd(int index) {
        if (index < imageBatchDone.length && index >= 0) {
            imageBatchDone[index] = true;
        }

        onBatchFinished();
    }

    /**
     * Synchronized so only one finishing batch runs the wrap-up; flags are reset, the filter lists
     * cleared, results grouped and marked finished before checkScanEnd is asked.
     */
    private synchronized void onBatchFinished() {
        if (allTrue(mediaBatchDone) && allTrue(imageBatchDone)) {
            // 填充所有标记位
            Arrays.fill(mediaBatchDone, false);
            Arrays.fill(imageBatchDone, false);

            allScanned = true;
            // 分组
            knownPaths.clear();
            ignoredPaths.clear();
            groupByAge(scannedPics, resultModel);

            if (resultModel != null) {
                resultModel.setFinished(true);
            }

            checkScanEnd();
        }
    }

    /**
     * Files named as media go to mediaFiles; other files go to imageFiles only when their path
     * type is GIF or picture, and everything else is dropped. Each list is locked separately
     * because several workers collect at once.
     */
    private void collectFile(File file) {
        if (file == null) {
            return;
        }
        if (ScanConfig.isMediaFile(file.getName())) {
            synchronized (mediaFiles) {
                mediaFiles.add(file);
            }
        } else {
            int type = ScanConfig.getPicType(file.getAbsolutePath());
            if (type == ScanConfig.PIC_GIF || type == ScanConfig.PIC_PICTURE) {
                synchronized (imageFiles) {
                    imageFiles.add(file);
                }
            }
        }
    }

    /**
     * Unlike collectFile, adds the document straight to the results instead of a batch list,
     * typing it from its name.
     */
    private void addDocumentFile(DocumentFile file) {
        if (file == null) {
            return;
        }

        int type = ScanConfig.getPicType(file.getName());
        if (type == ScanConfig.PIC_GIF || type == ScanConfig.PIC_PICTURE) {
            synchronized (imageFiles) {
                ScanItem item = createScanItem(file);
                if (item != null) {
                    item.isGif = type == ScanConfig.PIC_GIF;
                    addResult(item);

                    updateProgress();
                }
            }
        }
    }

    /**
     * Keeps the URI and flags the item as a document; the stored path is the URI path, not a
     * file-system path, and zero-length documents give null.
     */
    private ScanItem createScanItem(DocumentFile file) {
        ScanItem item = null;

        if (file != null && file.getUri() != null) {
            long size = file.length();
            if (size > 0) {
                item = new ScanItem(file.getUri().getPath(), file.lastModified(),
                        size);
                item.setDocument(true);
                item.uri = file.getUri();
            }
        }

        return item;
    }

    /**
     * Returns null without a solid key or ciphertext; otherwise decrypts each row's stored path
     * and drops empty results. Any failure stops reading, and the paths gathered so far are
     * returned.
     */
    private ArrayList<String> loadFilterPaths() {
        byte[] keyByte = SecurityAppInfo.getSolidKey(AppContext.getContext());
        if (keyByte == null || TextUtils.isEmpty(encryptedPath)) {
            return null;
        }

        // The key bytes are turned into the string key with the platform default charset.
        String dbKey = new String(keyByte);
        String decryptKey = CryptoUtils.decrypt(encryptedPath, dbKey);
        if (TextUtils.isEmpty(decryptKey)) {
            decryptKey = "";
        }
        decryptKey = decryptKey.trim();
        ArrayList<String> filterList = new ArrayList<String>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper().openDatabase();
            // The decrypted value, trimmed and with null turned into empty, is bound as the query
            // argument.
            cursor = db.rawQuery(picQuery, new String[]{decryptKey});
            while (cursor != null && cursor.moveToNext()) {
                String plainPath = cursor.getString(cursor.getColumnIndex("encrypted_file_path"));
                plainPath = DatabaseHelper.decrypt(plainPath);
                if (TextUtils.isEmpty(plainPath)) {
                    continue;
                }

                filterList.add(plainPath);
            }
        } catch (Throwable t) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
            // Closed in its own try so a failure closing the cursor does not stop the database
            // from being closed.
            try {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Throwable throwable) {
            }
        }

        return filterList;
    }

    /**
     * Reads every file path in the MediaStore external images table, newest first by
     * date_modified; failures return whatever was read.
     */
    private ArrayList<String> loadMediaPaths(Context context) {
        ArrayList<String> filterList = new ArrayList<String>();

        String[] projections = new String[]{
                MediaStore.MediaColumns.DATA
        };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projections,
                    null, null, "date_modified desc");

            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                do {
                    String data = cursor.getString(dataIndex);

                    // In a do-while, continue jumps to the condition, so the cursor still advances
                    // past empty rows.
                    if (TextUtils.isEmpty(data)) {
                        continue;
                    }

                    filterList.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Throwable t) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable t) {
                }
            }
        }

        return filterList;
    }
}
