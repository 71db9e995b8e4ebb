/*
 * Maps DownloadReport objects to DOWNLOAD_REPORT rows through the hooks that greenDAO's
 * AbstractDao calls for load, insert, update and query. The 27 Properties ordinals (0 to 26) give
 * each column's position in createTable and its offset in readEntity, and each ordinal plus one is
 * its bind index. So ApkCheckState is column 20, bind index 21, and is read at offset + 20;
 * inserting or moving a column means changing all three places. Columns typed Integer or String,
 * and the Long id, are nullable: they are bound only when set and read back as null. Columns typed
 * int are NOT NULL and always bound.
 */
package com.melrevik.os.download.logreport.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorvono.DownloadReport;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** The download reports table, kept by hand over greenDAO (its generator runs only under Gradle). */
public class DownloadReportDao extends AbstractDao<DownloadReport, Long> {

    /**
     * DaoConfig finds the table name through this field by reflection, so the name must stay.
     */
    public static final String TABLENAME = "DOWNLOAD_REPORT";

    /**
     * DaoConfig also finds this nested class by reflection; the ordinals must stay gapless and in
     * column order.
     */
    public static class Properties {
        /**
         * Declared as Long so that a report not yet inserted has no id.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property LogId = new Property(1, String.class, "logId", false, "LOG_ID");
        /**
         * Declared as Integer rather than int, so the EVENT column may be NULL and an unset event
         * stays distinct from 0.
         */
        public static final Property Event = new Property(2, Integer.class, "event", false, "EVENT");
        public static final Property AdId = new Property(3, String.class, "adId", false, "AD_ID");
        public static final Property AndroidId = new Property(4, String.class, "androidId", false, "ANDROID_ID");
        public static final Property Imei = new Property(5, String.class, "imei", false, "IMEI");
        public static final Property Device = new Property(6, String.class, "device", false, "DEVICE");
        public static final Property Mac = new Property(7, String.class, "mac", false, "MAC");
        /**
         * Declared as int, matching a NOT NULL column, so the value is always present.
         */
        public static final Property DownloadType = new Property(8, int.class, "downloadType", false, "DOWNLOAD_TYPE");
        public static final Property Network = new Property(9, String.class, "network", false, "NETWORK");
        public static final Property PackageName = new Property(10, String.class, "packageName", false, "PACKAGE_NAME");
        public static final Property AppVersionCode = new Property(11, int.class, "appVersionCode", false, "APP_VERSION_CODE");
        public static final Property AppVersionName = new Property(12, String.class, "appVersionName", false, "APP_VERSION_NAME");
        public static final Property ChannelId = new Property(13, String.class, "channelId", false, "CHANNEL_ID");
        public static final Property Page = new Property(14, String.class, "page", false, "PAGE");
        public static final Property PageId = new Property(15, String.class, "pageId", false, "PAGE_ID");
        /**
         * Declared as int and NOT NULL, so every stored report has a value here, 0 when it was
         * never set.
         */
        public static final Property ReportState = new Property(16, int.class, "reportState", false, "REPORT_STATE");
        public static final Property Tid = new Property(17, String.class, "tid", false, "TID");
        public static final Property ApkMd5 = new Property(18, String.class, "apkMd5", false, "APK_MD5");
        public static final Property ApkVersionCode = new Property(19, int.class, "apkVersionCode", false, "APK_VERSION_CODE");
        /**
         * Declared as Integer like Event, so an unset check state is stored as NULL rather than 0.
         */
        public static final Property ApkCheckState = new Property(20, Integer.class, "apkCheckState", false, "APK_CHECK_STATE");
        public static final Property Detail = new Property(21, String.class, "detail", false, "DETAIL");
        public static final Property Origin = new Property(22, String.class, "origin", false, "ORIGIN");
        public static final Property Flags = new Property(23, int.class, "flags", false, "FLAGS");
        public static final Property Position = new Property(24, int.class, "position", false, "POSITION");
        public static final Property Summary = new Property(25, String.class, "summary", false, "SUMMARY");
        public static final Property Description = new Property(26, String.class, "description", false, "DESCRIPTION");
    }

    public DownloadReportDao(DaoConfig config) {
        super(config);
    }

    /**
     * With ifNotExists true, the call does nothing when the table exists; with false, it fails in
     * that case.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Column order here must match the Properties ordinals; AUTOINCREMENT keeps SQLite from
        // reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"DOWNLOAD_REPORT\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", \"LOG_ID\" TEXT"
                + ", \"EVENT\" INTEGER"
                + ", \"AD_ID\" TEXT"
                + ", \"ANDROID_ID\" TEXT"
                + ", \"IMEI\" TEXT"
                + ", \"DEVICE\" TEXT"
                + ", \"MAC\" TEXT"
                + ", \"DOWNLOAD_TYPE\" INTEGER NOT NULL"
                + ", \"NETWORK\" TEXT"
                + ", \"PACKAGE_NAME\" TEXT"
                + ", \"APP_VERSION_CODE\" INTEGER NOT NULL"
                + ", \"APP_VERSION_NAME\" TEXT"
                + ", \"CHANNEL_ID\" TEXT"
                + ", \"PAGE\" TEXT"
                + ", \"PAGE_ID\" TEXT"
                + ", \"REPORT_STATE\" INTEGER NOT NULL"
                + ", \"TID\" TEXT"
                + ", \"APK_MD5\" TEXT"
                + ", \"APK_VERSION_CODE\" INTEGER NOT NULL"
                + ", \"APK_CHECK_STATE\" INTEGER"
                + ", \"DETAIL\" TEXT"
                + ", \"ORIGIN\" TEXT"
                + ", \"FLAGS\" INTEGER NOT NULL"
                + ", \"POSITION\" INTEGER NOT NULL"
                + ", \"SUMMARY\" TEXT"
                + ", \"DESCRIPTION\" TEXT"
                + ");");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DownloadReport entity) {
        // Statements are reused, and bindings stay between uses, so clearing them first keeps a
        // skipped null from inheriting the previous report's value.
        stmt.clearBindings();
        // With no id, column 1 stays NULL, and SQLite assigns a new row id on insert.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getLogId() != null) {
            stmt.bindString(2, entity.getLogId());
        }
        // getEvent is unboxed only after the null check, so an unset event stays NULL.
        if (entity.getEvent() != null) {
            stmt.bindLong(3, entity.getEvent());
        }
        if (entity.getAdId() != null) {
            stmt.bindString(4, entity.getAdId());
        }
        if (entity.getAndroidId() != null) {
            stmt.bindString(5, entity.getAndroidId());
        }
        if (entity.getImei() != null) {
            stmt.bindString(6, entity.getImei());
        }
        if (entity.getDevice() != null) {
            stmt.bindString(7, entity.getDevice());
        }
        if (entity.getMac() != null) {
            stmt.bindString(8, entity.getMac());
        }
        // The int columns are bound without checks; a report built with defaults stores 0 in each
        // of them.
        stmt.bindLong(9, entity.getDownloadType());
        if (entity.getNetwork() != null) {
            stmt.bindString(10, entity.getNetwork());
        }
        if (entity.getPackageName() != null) {
            stmt.bindString(11, entity.getPackageName());
        }
        // Bind index 12 for ordinal 11, the same off-by-one as every other column.
        stmt.bindLong(12, entity.getAppVersionCode());
        if (entity.getAppVersionName() != null) {
            stmt.bindString(13, entity.getAppVersionName());
        }
        if (entity.getChannelId() != null) {
            stmt.bindString(14, entity.getChannelId());
        }
        if (entity.getPage() != null) {
            stmt.bindString(15, entity.getPage());
        }
        if (entity.getPageId() != null) {
            stmt.bindString(16, entity.getPageId());
        }
        stmt.bindLong(17, entity.getReportState());
        if (entity.getTid() != null) {
            stmt.bindString(18, entity.getTid());
        }
        if (entity.getApkMd5() != null) {
            stmt.bindString(19, entity.getApkMd5());
        }
        stmt.bindLong(20, entity.getApkVersionCode());
        // Nullable like Event: bound at index 21 only when set.
        if (entity.getApkCheckState() != null) {
            stmt.bindLong(21, entity.getApkCheckState());
        }
        if (entity.getDetail() != null) {
            stmt.bindString(22, entity.getDetail());
        }
        if (entity.getOrigin() != null) {
            stmt.bindString(23, entity.getOrigin());
        }
        stmt.bindLong(24, entity.getFlags());
        stmt.bindLong(25, entity.getPosition());
        if (entity.getSummary() != null) {
            stmt.bindString(26, entity.getSummary());
        }
        if (entity.getDescription() != null) {
            stmt.bindString(27, entity.getDescription());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadReport entity) {
        // Wraps the platform statement so that both bind paths share one column mapping.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key comes from the first column of this report's span.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected DownloadReport readEntity(Cursor cursor, int offset) {
        // Fills a new report through the in-place overload, so both reads share one mapping.
        DownloadReport entity = new DownloadReport();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, DownloadReport entity, int offset) {
        // offset is where this report's columns start in the cursor; with offset 0, DESCRIPTION is
        // read from column 26, and with offset 3 from column 29.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // The isNull check keeps a NULL event as null; getInt alone would turn it into 0.
        entity.setEvent(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAdId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAndroidId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImei(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDevice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMac(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // No isNull check here, since the column is NOT NULL.
        entity.setDownloadType(cursor.getInt(offset + 8));
        entity.setNetwork(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPackageName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAppVersionCode(cursor.getInt(offset + 11));
        entity.setAppVersionName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setChannelId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPageId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setReportState(cursor.getInt(offset + 16));
        entity.setTid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setApkMd5(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setApkVersionCode(cursor.getInt(offset + 19));
        // Nullable like Event, so the isNull check keeps an unset state as null.
        entity.setApkCheckState(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setDetail(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setOrigin(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setFlags(cursor.getInt(offset + 23));
        entity.setPosition(cursor.getInt(offset + 24));
        entity.setSummary(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDescription(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
    }

    @Override
    protected Long updateKeyAfterInsert(DownloadReport entity, long rowId) {
        // Runs after an insert and copies the new row id into the report, so later updates and
        // deletes by key reach that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(DownloadReport entity) {
        // A null report gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(DownloadReport entity) {
        // Has no null check, so the report must not be null; greenDAO's save uses this to pick
        // update or insert.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows updates, so a stored report can be rewritten in place by its id.
        return true;
    }
}
