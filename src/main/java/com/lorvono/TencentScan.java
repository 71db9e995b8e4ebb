/*
 * Turns a folder table into one FolderTask per folder when the collector starts, expanding a "*"
 * into every subfolder that exists at that moment. Each FolderTask queues a DirectoryScanTask that
 * walks its folder and hands it each file through scanFile. When the walk ends, onWalkDone puts
 * the gathered list into the shared WeChatJunkModule under the task's type. onTypeDone and
 * onFinish send finish codes to that module, and every write to the module holds its lock.
 */
package com.lorvono;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat (ScanManager id 1) and QQ (id 2) scans: each task type walks the app's folders of one
 * kind on the shared storage and puts their files into a WeChatJunkModule under that type (100
 * rubbish, 200 temp, 300/400 cache, 500 pictures and videos, 600 pictures, 700 videos, 900 voice, 1100
 * received files, 1300 collected pictures); when a type has ended its item is finished (type + 1; voice,
 * received files and collected pictures at type + 101), and all of them when the scan ends. A "*"
 * folder stands for each account folder.
 */
public class TencentScan extends ScanCollector<WeChatJunkModule> {
    /**
     * Each row is a type code followed by one or more folder paths below the storage root; the
     * constructor takes either this table or QQ.
     */
    static final String[][] WECHAT = {
            {"100", "tencent/MicroMsg/xlog", "tencent/MicroMsg/crash"},
            {"200", "tencent/MicroMsg/.tmp", "tencent/MicroMsg/*/temp"},
            {"300", "tencent/MicroMsg/*/sns"},
            {"400", "Android/data/com.tencent.mm/cache"},
            {"500", "tencent/MicroMsg/WeiXin"},
            {"600", "tencent/MicroMsg/*/image2"},
            {"700", "tencent/MicroMsg/*/video"},
            {"900", "tencent/MicroMsg/*/voice2"},
            {"1100", "tencent/MicroMsg/Download"},
            {"1300", "tencent/MicroMsg/*/favorite"}};
    /**
     * Same layout as WECHAT; it has no 300 or 500 row, so a scan with this table makes no tasks of
     * those types.
     */
    static final String[][] QQ = {
            {"100", "tencent/MobileQQ/log"},
            {"200", "tencent/MobileQQ/.tmp", "tencent/MobileQQ/thumb"},
            {"400", "tencent/MobileQQ/diskcache"},
            {"600", "tencent/MobileQQ/chatpic"},
            {"700", "tencent/MobileQQ/shortvideo"},
            {"900", "tencent/MobileQQ/*/ptt"},
            {"1100", "tencent/QQfile_recv"},
            {"1300", "tencent/QQ_Favorite"}};
    /** The finish code of each task type. */
    private static final int[][] FINISH = {{100, 101}, {200, 201}, {400, 401}, {600, 601}, {700, 701},
            {900, 1001}, {1100, 1201}, {1300, 1401}};

    /**
     * The table given to the constructor; only onStart reads it.
     */
    private final String[][] folders;
    private final WeChatJunkModule result = new WeChatJunkModule();

    public TencentScan(String[][] folders) {
        this.folders = folders;
    }

    @Override
    public WeChatJunkModule getResult() {
        return result;
    }

    @Override
    protected void onStart() {
        String root = StoragePaths.getExternalPath();
        for (String[] kind : folders) {
            // A first column that is not a number makes parseInt throw NumberFormatException out
            // of onStart.
            int type = Integer.parseInt(kind[0]);
            for (int i = 1; i < kind.length; i++) {
                int star = kind[i].indexOf("/*/");
                if (star < 0) {
                    addTask(new FolderTask(this, type, new File(root, kind[i])));
                    continue;
                }
                // listFiles returns null when the parent is missing or cannot be read; the next
                // line then makes no tasks for this path.
                File[] accounts = new File(root, kind[i].substring(0, star)).listFiles(File::isDirectory);
                // Every subfolder counts, not only account folders, and each gets a task even when
                // the child folder is missing.
                for (File account : accounts == null ? new File[0] : accounts) {
                    addTask(new FolderTask(this, type, new File(account, kind[i].substring(star + 3))));
                }
            }
        }
    }

    @Override
    protected void onTypeDone(int type) {
        // A type with no FINISH row, such as 300 or 500, sends nothing here.
        for (int[] finish : FINISH) {
            if (finish[0] == type) {
                synchronized (result) {
                    result.syncDataWhenTaskCompleted(finish[1]);
                }
            }
        }
    }

    @Override
    protected void onFinish() {
        // Sends every finish code again, including those onTypeDone already sent, and 10000 last,
        // all under one hold of the lock.
        synchronized (result) {
            for (int[] finish : FINISH) {
                result.syncDataWhenTaskCompleted(finish[1]);
            }
            result.syncDataWhenTaskCompleted(10000);
        }
    }

    /** One folder: the files its walk finds go into the result under the task's type. */
    static class FolderTask extends RootTask {
        private final File dir;
        private final List<ScanItem> files = new ArrayList<>();

        FolderTask(@NonNull TencentScan scan, int type, File dir) {
            super(scan, type);
            this.dir = dir;
        }

        @Override
        public void execute() {
            // execute only queues the walk: the DirectoryScanTask does it and gets this task, so
            // the files it finds come back to scanFile.
            collector.addTask(new DirectoryScanTask(collector, type, dir, this));
        }

        @Override
        public synchronized void scanFile(File file) {
            // Locked on the task, so files is not added to while onWalkDone hands it over; each
            // file's length and time are read when it is walked.
            files.add(new ScanItem(file.getPath(), file.lastModified(), file.length()));
        }

        @Override
        protected synchronized void onWalkDone() {
            WeChatJunkModule result = ((TencentScan) collector).result;
            synchronized (result) {
                // Takes the task's lock and then the module's; code that holds the module's lock
                // must not wait for a task's lock.
                result.put(type, files);
            }
        }
    }
}
