/*
 * Turns download lifecycle events into report records. A DownloadTask's event becomes a
 * DownloadReport row saved through DownloadReportDbHelper, and the row is converted to a
 * ReportEntry and queued as a LogRequest on the shared LogQueue. A successful send marks the
 * stored row with STATE_RUNNING through the helper's execute. Packages accepted by
 * PackageLogFilter take a separate path that queues only a PackageStateLog, and watched packages
 * also get a PackageCheckLog after a send is queued. The Async and ByUrl entry points read the
 * database through ThreadUtils.execute; the other methods run on the caller's thread.
 */
package com.lorvono;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.os.download.DownloadSettings;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.DownloadTaskOptions;
import com.melrevik.os.download.dao.DownloadDbHelper;
import com.melrevik.os.download.logreport.dao.DownloadReportDao;
import com.melrevik.os.download.logreport.dao.DownloadReportDbHelper;
import com.melrevik.os.xlog.LogReportCallback;

import org.greenrobot.greendao.query.LazyList;

import java.io.File;

public class DownloadLogReporter {

    private static final String TAG = "ds";

    public static final int EVENT_START = 1;
    public static final int EVENT_PAUSE = 2;
    public static final int EVENT_FINISH = 3;
    public static final int EVENT_ERROR = 4;

    /**
     * Value 2, shared with EVENT_PAUSE. It is the event of the stored report that error events
     * look up, and also the apk check state used when a hash is missing.
     */
    private static final int ERROR_CODE_RETRY = 2;
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Also used as apk check states (0 when hashes match, 1 when they differ) and as report
     * states, where 1 is set after a successful send.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_RUNNING = 1;

    /**
     * Type codes put on PackageCheckLog: start uses TYPE_APK (3), pause TYPE_OTHER (4) and error
     * TYPE_VIDEO (5).
     */
    private static final int TYPE_DOC = 1;
    private static final int TYPE_MUSIC = 2;
    private static final int TYPE_ARCHIVE = 3;
    private static final int TYPE_OTHER = 4;
    private static final int TYPE_IMAGE = 4;
    private static final int TYPE_VIDEO = 5;
    private static final int TYPE_APK = 3;
    private static final int STATUS_DONE = 6;
    private static final int STATUS_FAILED = 5;

    /**
     * Package-private hook that forwards straight to reportDownloadEvent on the calling thread.
     */
    static void dispatchDownloadEvent(int type, DownloadTask task){
        reportDownloadEvent(type,task);
    }

    /**
     * Runs on the caller's thread and saves a bare report holding only the log id and EVENT_START,
     * with no send. A missing entity does nothing, and a failing build or save is printed and
     * ignored.
     */
    public static void reportDownloadById(long id) {
        DownloadEntity downloadEntity = DownloadDbHelper.getInstance().getById(id);
        if(downloadEntity != null){
            try {
                DownloadTask task = new DownloadTask.Builder(downloadEntity, DownloadSettings.getInstance()).build(AppContext.get(), new DownloadTaskOptions());
                DownloadReport log = new DownloadReport();
                // The log id wraps the task id in fixed text, e.g. task id 42 gives "i42v126".
                // reportDownloadEvent builds the same id, so its tid lookup also finds rows saved
                // here.
                log.setLogId("i" + task.id + "v126");
                log.setEvent(EVENT_START);
                DownloadReportDbHelper.getInstance().save(log);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the entity in the background through ThreadUtils.execute; an unknown id is dropped
     * silently.
     */
    public static void reportDownloadEventAsync(final int event, final long id){
        ThreadUtils.execute (new Runnable() {
            @Override
            public void run() {
                DownloadEntity downloadEntity = DownloadDbHelper.getInstance().getById(id);
                if(downloadEntity != null){
                    DownloadTask.Builder builder = new DownloadTask.Builder(downloadEntity, DownloadSettings.getInstance());
                    dispatchDownloadEvent(event, builder.build(AppContext.get(), new DownloadTaskOptions()));
                }
            }
        });
    }


    /**
     * event 当前下载事件
     */
    private static void reportDownloadEvent(final int event, DownloadTask task) {
        if (task == null) {
            return;
        }
        Logger.d(TAG, "downloadEvent--" + event + "|" + task.detail);
        Logger.d(TAG, "downloadEvent--1" + task.adId);

        // Filtered packages never reach the ad report: events 1 to 4 map to states 2 to 5 and are
        // queued as a PackageStateLog, any other event is dropped, and the method returns either
        // way.
        if(PackageLogFilter.accepts(task.packageName)){
            PackageStateLog log = new PackageStateLog();
            log.packageName = task.packageName;

            switch (event) {
                case EVENT_START:
                    log.state = 2;
                    break;
                case EVENT_PAUSE:
                    log.state = 3;
                    break;
                case EVENT_FINISH:
                    log.state = 4;
                    break;
                case EVENT_ERROR:
                    log.state = 5;
                    break;
                default:
                    //没有状态的事件不上报
                    return;
            }
            LogQueue.getInstance().putLogToQueue(log);
            return;
        }

        // Only tasks with a positive numeric ad id are reported. An empty id returns, and a
        // non-numeric one such as "abc" throws NumberFormatException, which is printed before
        // returning.
        try {
            if(TextUtils.isEmpty(task.adId)) {
                return;
            }
            if(Integer.parseInt(task.adId) <=0){
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        DownloadReport log = new DownloadReport();
        String androidId = DeviceInfo.getAndroidId();
        String imei = DeviceInfo.getImei();
        String model = DeviceInfo.getModel();
        String mac = DeviceInfo.getMac();
        String channelId = AppContext.getChannel();
        log.setAdId(task.adId);// adId
        log.setAndroidId(androidId);// androidId
        log.setImei(imei);// imei
        log.setDevice(model);// device
        log.setMac(mac);// mac
        log.setEvent(event);// 下载事件
        // A URL ending in "?history" forces download type 2, whatever the task's own type is.
        if(!TextUtils.isEmpty(task.url) && task.url.endsWith("?history")){
            log.setDownloadType(2);
        }else {
            log.setDownloadType(task.downloadType);// 下载类型
        }
        log.setNetwork(task.network);// 下载网络
        log.setPackageName(task.packageName);// pkg
        log.setAppVersionCode(AppContext.getVersionCode());// app versionCode
        log.setAppVersionName(AppContext.getVersionName());// app versionName
        log.setChannelId(channelId);//channelId
        log.setPage(task.page);//page
        log.setPageId(task.pageId);//pageID
        log.setLogId("i" + task.id + "v126");//日志id
        // Report state 0 marks the row as not yet sent; only the success callback below moves it
        // to STATE_RUNNING.
        log.setReportState(0);
        DownloadReportDbHelper reportDb = DownloadReportDbHelper.getInstance();
        // Reuses the first non-empty tid among earlier rows with the same log id, so every event
        // of one task shares a tid. A fresh tid is made when there is no such row or none of them
        // has a tid.
        LazyList<DownloadReport> earlier = reportDb.queryByLogId(log.getLogId());
        if (earlier != null && !earlier.isEmpty()) {
            boolean tidExists = false;
            for (DownloadReport report : earlier) {
                if (report != null) {
                    String savedTid = report.getTid();
                    if (!TextUtils.isEmpty(savedTid)) {
                        log.setTid(savedTid);
                        tidExists = true;
                        break;
                    }
                }
            }
            // A break leaves the lazy list partly loaded, so its cursor is closed here.
            earlier.close();
            if(!tidExists){
                log.setTid(DeviceInfo.newTid());
            }
        } else {
            log.setTid(DeviceInfo.newTid());
        }

        // Pause events record the downloaded file's hash and the version code read from the
        // archive. The version code stays 0 when the package manager or the archive info is
        // missing, or when the read throws.
        if (event == EVENT_PAUSE) {
            log.setApkMd5(FileHashUtils.hashOfPath(task.filePath));
            int versionCode = 0;
            try {
                PackageManager pm = AppContext.get().getPackageManager();
                if (pm != null) {
                    PackageInfo info = pm.getPackageArchiveInfo(task.filePath, 256);
                    if (info != null) {
                        versionCode = PackageVersionUtils.getVersionCode(info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            log.setApkVersionCode(versionCode);
        } else if (event == EVENT_ERROR) {
            // Error events are reported only when queryLike finds a stored report matching this
            // probe (same log id, event ERROR_CODE_RETRY). With no match, or a null list, the
            // method returns before anything is inserted.
            DownloadReport errLog = new DownloadReport();
            errLog.setLogId(log.getLogId());
            errLog.setEvent(ERROR_CODE_RETRY);
            LazyList<DownloadReport> retryLog = reportDb.queryLike(errLog);
            if(retryLog == null){
                return;
            }
            boolean canRetry;
            // The lazy list is closed in finally, even if the emptiness check throws.
            try {
                canRetry = !retryLog.isEmpty();
            } finally {
                retryLog.close();
            }
            if (!canRetry) {
                return;
            }
        }

        // These task fields are copied on every path that reaches this point.
        log.setDetail(task.detail);
        log.setOrigin(task.origin);
        log.setFlags(task.flags);
        log.setPosition(task.position);
        log.setSummary(task.summary);
        log.setDescription(task.description);

        // The row is inserted before sending, and the id read back below is the key the success
        // callback reloads. A null or non-positive id stops the method here, so nothing is queued.
        reportDb.insert(log);

        final long id;
        if (log.getId() != null) {
            id = log.getId();
        } else {
            id = -1;
        }
        if (id <= 0) {
            return;
        }
        // Conversion also runs checkInstalledApkChange, which acts only on error rows.
        final ReportEntry entry = toReportEntry(log);
        if (entry == null) {
            return;
        }
        LogRequest request = new LogRequest();
        request.path = "/index.php?c=apiLog&d=addDownLog";
        request.body = entry;
        request.callback = new LogReportCallback() {
            @Override
            public void onSuccess() {
                // On success the stored record is set to STATE_RUNNING on reportDb's executor.
                // onError leaves the report state at 0.
                DownloadReportDao dao = reportDb.getDao();
                if(dao == null) return;
                reportDb.execute(new Runnable() {
                    @Override
                    public void run() {
                        DownloadReport item = dao.load(id);
                        if (item != null) {
                            item.setReportState(STATE_RUNNING);
                            reportDb.update(item);
                        }
                    }
                });
            }

            @Override
            public void onError() {
            }

            @Override
            public void onResponse(String response) {
            }
        };
        LogQueue.getInstance().putLogToQueue(request);

        // Watched packages whose duration check passes also get a PackageCheckLog. entry.label
        // carries the package name and entry.height the event: start marks the package reported
        // with type 3, pause uses 4, error uses 5, and finish leaves the type unset.
        if(PackageCheckHelper.isWatched(entry.label) && PackageCheckHelper.isEnabled(entry.duration)){
            PackageCheckLog checkLog = new PackageCheckLog();
            checkLog.packageName = entry.label;
            if(entry.height  == EVENT_START) {
                PackageCheckHelper.markReported(checkLog.packageName);
                checkLog.type = TYPE_APK;
            }else if(entry.height  == EVENT_PAUSE){
                checkLog.type = TYPE_OTHER;
            }else if(entry.height  == EVENT_ERROR){
                checkLog.type = TYPE_VIDEO;
            }
            LogQueue.getInstance().putLogToQueue(checkLog);
        }
    }

    /**
     * 上报已生成的下载日志，成功后标记为已上报
     * @param entry
     */
    public static void reportDownloadLog(final ReportEntry entry) {
        if (entry == null) {
            return;
        }
        LogRequest request = new LogRequest();
        request.path = "/index.php?c=apiLog&d=addDownLog";
        request.body = entry;
        request.callback = new LogReportCallback() {
            @Override
            public void onSuccess() {
                final DownloadReportDbHelper reportDb = DownloadReportDbHelper.getInstance();
                final DownloadReportDao dao = reportDb.getDao();
                if(dao == null) return;
                reportDb.execute(new Runnable() {
                    @Override
                    public void run() {
                        // entry.id is the row id narrowed to int by toReportEntry and widened back
                        // here to reload the row. onError leaves the stored state as it was.
                        DownloadReport item = dao.load((long) entry.id);
                        if (item != null) {
                            item.setReportState(STATE_RUNNING);
                            reportDb.update(item);
                        }
                    }
                });
            }

            @Override
            public void onError() {
            }

            @Override
            public void onResponse(String response) {
            }
        };
        LogQueue.getInstance().putLogToQueue(request);
    }

    /**
     * 根据下载链接来上报下载事件
     * @param event
     * @param url
     */
    public static void reportDownloadsByUrl(final int event, final String url){
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Context context = AppContext.get();
                LazyList<DownloadEntity> entities = DownloadDbHelper.getInstance().getByUrl(url);
                if(entities == null){
                    return;
                }
                try {
                    // Each matching entity is rebuilt and dispatched in list order on the
                    // background thread. The lazy list is closed in finally, even if a build or
                    // dispatch throws.
                    if(entities.size()>0){
                        for (int i = 0; i < entities.size();i++) {
                            DownloadTask.Builder builder = new DownloadTask.Builder(entities.get(i), DownloadSettings.getInstance());
                            dispatchDownloadEvent(event,builder.build(context, new DownloadTaskOptions()));
                        }
                    }
                } finally {
                    entities.close();
                }
            }
        });
    }

    /**
     * Only rows whose stored event is EVENT_ERROR are checked. The installed app's source file is
     * hashed and compared with the apk hash of the first matching retry-marker row: equal gives
     * state 0, different gives 1, and either hash empty gives 2. The new state goes into
     * entry.version, and the row is updated only when the state changed, e.g. stored 0 and now
     * different writes 1. If the package is not installed, getApplicationInfo throws; the
     * exception is printed and both entry and row are left untouched.
     */
    private static void checkInstalledApkChange(@NonNull ReportEntry entry, @NonNull DownloadReport dbLog) {
        if(dbLog == null || NumberUtils.orZero(dbLog.getEvent()) != EVENT_ERROR){
            return;
        }
        try {
            String packageName = dbLog.getPackageName();
            PackageManager pm = AppContext.get().getPackageManager();
            File targetApkFile = new File(pm.getApplicationInfo(packageName, 0).sourceDir);
        DownloadReport log = new DownloadReport();
        log.setLogId(dbLog.getLogId());
        log.setEvent(ERROR_CODE_RETRY);
        DownloadReportDbHelper reportDb = DownloadReportDbHelper.getInstance();
        LazyList<DownloadReport> retryLog = reportDb.queryLike(log);
        if(retryLog != null && retryLog.size()>0){
            try {
                int downloadState = NumberUtils.orZero(dbLog.getApkCheckState());
                if (retryLog.size() > 0) {
                    DownloadReport errLog = retryLog.get(0);
                    String historyHash = errLog.getApkMd5();
                    String currentHash = FileHashUtils.hashOfFile(targetApkFile);
                    if (!TextUtils.isEmpty(historyHash) &&!TextUtils.isEmpty(currentHash)) {
                        if (historyHash.equals(currentHash)) {
                            dbLog.setApkCheckState(STATE_NONE);
                        } else {
                            dbLog.setApkCheckState(STATE_RUNNING);
                        }
                    }else {
                        dbLog.setApkCheckState(ERROR_CODE_RETRY);
                    }
                }
                int newState = NumberUtils.orZero(dbLog.getApkCheckState());
                if(entry != null) {
                    entry.version = newState;
                }
                if(downloadState != newState){
                    reportDb.update(dbLog);
                }
            } finally {
                retryLog.close();
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a stored report into the wire entry and renames several fields: event to height, log
     * id to path, tid to album, apk hash to note, package name to label. The row's id must be set,
     * because it is unboxed as an int. checkInstalledApkChange runs partway through and may set
     * entry.version and update the row before the remaining fields are copied.
     */
    public static ReportEntry toReportEntry(DownloadReport item) {
        if (item == null) {
            return null;
        }
        ReportEntry entry = new ReportEntry();
        entry.id = item.getId().intValue();
        entry.mimeType = item.getMimeType();
        entry.title = item.getTitle();
        entry.thumbnailPath = item.getThumbnailPath();
        entry.uri = item.getUri();
        entry.dateAdded = item.getDateAdded();
        entry.height = NumberUtils.orZero(item.getEvent());
        entry.name = item.getName();
        entry.bucket = item.getBucket();
        entry.artist = item.getArtist();
        entry.duration = NumberUtils.orZero(item.getDuration());
        entry.folder = item.getFolder();
        entry.width = NumberUtils.orZero(item.getWidth());
        entry.extra = item.getExtra();
        entry.path = item.getLogId();
        entry.album = item.getTid();
        entry.orientation = NumberUtils.orZero(item.getOrientation());
        entry.rotation = NumberUtils.orZero(item.getRotation());
        entry.note = item.getApkMd5();
        entry.count = NumberUtils.orZero(item.getCount());
        entry.label = item.getPackageName();
        entry.flags = item.getFlags();
        entry.summary = item.getSummary();
        entry.sizeBytes = item.getSizeBytes();
        entry.owner = item.getOwner();
        entry.description = item.getDescription();
        checkInstalledApkChange(entry, item);
        entry.hash = item.getHash();
        entry.key = item.getKey();
        entry.source = item.getSource();
        entry.destination = item.getDestination();
        entry.startTime = NumberUtils.orZero(item.getStartTime());
        entry.endTime = NumberUtils.orZero(item.getEndTime());
        return entry;
    }
}
