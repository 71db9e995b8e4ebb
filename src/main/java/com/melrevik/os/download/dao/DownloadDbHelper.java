/*
 * Opens download.db lazily, once, and hands out a DownloadEntityDao over it plus two lookups. The
 * open helper creates the table only when the database file is first created, and at schema
 * version 1 it has no upgrade step. getInstance is synchronized, so only one thread opens the
 * database.
 */
package com.melrevik.os.download.dao;

import com.lorvono.AppContext;
import com.lorvono.DownloadEntity;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.LazyList;

/** The download SDK's database of downloads (download.db). */
public class DownloadDbHelper {

    private static DownloadDbHelper instance;

    private final DownloadEntityDao dao;

    private DownloadDbHelper() {
        // getWritableDb opens or creates the file during construction, so the first getInstance
        // call does disk work on the caller's thread.
        Database db = new DatabaseOpenHelper(AppContext.getContext(), "download.db", 1) {
            @Override
            public void onCreate(Database db) {
                DownloadEntityDao.createTable(db, true);
            }
        }.getWritableDb();
        dao = new DownloadEntityDao(new DaoConfig(db, DownloadEntityDao.class));
    }

    public static synchronized DownloadDbHelper getInstance() {
        if (instance == null) {
            instance = new DownloadDbHelper();
        }
        return instance;
    }

    public DownloadEntityDao getDao() {
        return dao;
    }

    public DownloadEntity getById(long id) {
        // load returns null when no row has this id.
        return dao.load(id);
    }

    /** The downloads of one URL, oldest first; the caller closes the list. */
    public LazyList<DownloadEntity> getByUrl(String url) {
        // The lazy list reads rows through an open cursor as they are accessed, which is why the
        // caller must close it.
        return dao.queryBuilder().where(DownloadEntityDao.Properties.Url.eq(url))
                .orderAsc(DownloadEntityDao.Properties.Id).listLazy();
    }
}
