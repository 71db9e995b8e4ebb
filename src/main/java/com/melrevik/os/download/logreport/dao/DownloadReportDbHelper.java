/*
 * Opens download_report.db once per process through greenDAO and wraps its DAO with save, insert,
 * update and two lazy queries. The table is created only when the file is new. getInstance builds
 * the single helper on first use, so every caller shares one DAO and one database handle. The
 * single-thread executor runs the Runnables given to execute one at a time, in the order they were
 * submitted, so queued work never overlaps. The DAO methods themselves run on whatever thread
 * calls them.
 */
package com.melrevik.os.download.logreport.dao;

import com.lorvono.AppContext;
import com.lorvono.DownloadReport;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The download reports database (download_report.db) and the one thread that writes report states. */
public class DownloadReportDbHelper {

    private static DownloadReportDbHelper instance;

    private final DownloadReportDao dao;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DownloadReportDbHelper() {
        // Version 1 with only onCreate: the table is created when the file is new, and the true
        // flag makes createTable skip a table that already exists.
        Database db = new DatabaseOpenHelper(AppContext.getContext(), "download_report.db", 1) {
            @Override
            public void onCreate(Database db) {
                DownloadReportDao.createTable(db, true);
            }
        }.getWritableDb();
        dao = new DownloadReportDao(new DaoConfig(db, DownloadReportDao.class));
    }

    /**
     * Synchronized so that two first callers cannot each build a helper and open the database
     * twice.
     */
    public static synchronized DownloadReportDbHelper getInstance() {
        if (instance == null) {
            instance = new DownloadReportDbHelper();
        }
        return instance;
    }

    public DownloadReportDao getDao() {
        return dao;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Inserts the report, or replaces the one with its id. */
    public void save(DownloadReport report) {
        dao.insertOrReplace(report);
    }

    /** Inserts the report and sets its new id on it. */
    public void insert(DownloadReport report) {
        dao.insert(report);
    }

    public void update(DownloadReport report) {
        dao.update(report);
    }

    /** The reports of one log id, oldest first; the caller closes the list. */
    public LazyList<DownloadReport> queryByLogId(String logId) {
        // Ordering by Id ascending is what makes the result oldest first. listLazy keeps its
        // cursor open and loads entities as they are read, which is why the caller must close the
        // list.
        return dao.queryBuilder().where(DownloadReportDao.Properties.LogId.eq(logId))
                .orderAsc(DownloadReportDao.Properties.Id).listLazy();
    }

    /** The reports with the example's log id and event (each where it is set), oldest first; the caller closes the list. */
    public LazyList<DownloadReport> queryLike(DownloadReport example) {
        // Each where adds an AND condition. With both the log id and the event null, the query has
        // no condition and returns every report.
        QueryBuilder<DownloadReport> query = dao.queryBuilder();
        if (example.getLogId() != null) {
            query.where(DownloadReportDao.Properties.LogId.eq(example.getLogId()));
        }
        if (example.getEvent() != null) {
            query.where(DownloadReportDao.Properties.Event.eq(example.getEvent()));
        }
        return query.orderAsc(DownloadReportDao.Properties.Id).listLazy();
    }
}
