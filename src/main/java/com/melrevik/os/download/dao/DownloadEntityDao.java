/*
 * Maps DownloadEntity objects to DOWNLOAD_ENTITY rows through the hooks that greenDAO's
 * AbstractDao calls for load, insert, update and query. Each Properties ordinal is three things at
 * once: the column's position in createTable, one less than its bind index in bindValues, and its
 * offset in readEntity, so all three must change together. Nullable text and Long columns are
 * bound only when set and are read back as null. The int columns are NOT NULL and always bound.
 * The key is the row id: null before insert, then set from the new row.
 */
package com.melrevik.os.download.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorvono.DownloadEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** The downloads table, kept by hand over greenDAO (its generator runs only under Gradle). */
public class DownloadEntityDao extends AbstractDao<DownloadEntity, Long> {

    /**
     * DaoConfig reads this field and the nested Properties class by reflection, so both names must
     * stay as they are.
     */
    public static final String TABLENAME = "DOWNLOAD_ENTITY";

    /**
     * Ordinals run from 0 to 13 without gaps, in column order, and Id is the only primary key.
     */
    public static class Properties {
        /**
         * Declared as Long rather than long so that an unsaved entity can have no id.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Url = new Property(1, String.class, "url", false, "URL");
        public static final Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public static final Property AdId = new Property(3, String.class, "adId", false, "AD_ID");
        public static final Property FilePath = new Property(4, String.class, "filePath", false, "FILE_PATH");
        /**
         * The int properties match NOT NULL columns; a null read with getInt would come back as 0.
         */
        public static final Property DownloadType = new Property(5, int.class, "downloadType", false, "DOWNLOAD_TYPE");
        public static final Property Page = new Property(6, String.class, "page", false, "PAGE");
        public static final Property PageId = new Property(7, String.class, "pageId", false, "PAGE_ID");
        public static final Property Detail = new Property(8, String.class, "detail", false, "DETAIL");
        public static final Property Origin = new Property(9, String.class, "origin", false, "ORIGIN");
        public static final Property Flags = new Property(10, int.class, "flags", false, "FLAGS");
        public static final Property Position = new Property(11, int.class, "position", false, "POSITION");
        public static final Property Summary = new Property(12, String.class, "summary", false, "SUMMARY");
        public static final Property Description = new Property(13, String.class, "description", false, "DESCRIPTION");
    }

    public DownloadEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * With ifNotExists true, a second call does nothing, which is how DownloadDbHelper's onCreate
     * calls it; with false, the call fails if the table exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"DOWNLOAD_ENTITY\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", \"URL\" TEXT"
                + ", \"PACKAGE_NAME\" TEXT"
                + ", \"AD_ID\" TEXT"
                + ", \"FILE_PATH\" TEXT"
                + ", \"DOWNLOAD_TYPE\" INTEGER NOT NULL"
                + ", \"PAGE\" TEXT"
                + ", \"PAGE_ID\" TEXT"
                + ", \"DETAIL\" TEXT"
                + ", \"ORIGIN\" TEXT"
                + ", \"FLAGS\" INTEGER NOT NULL"
                + ", \"POSITION\" INTEGER NOT NULL"
                + ", \"SUMMARY\" TEXT"
                + ", \"DESCRIPTION\" TEXT"
                + ");");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DownloadEntity entity) {
        // greenDAO reuses compiled statements, and bindings stay between uses, so without this a
        // skipped null would keep the previous entity's value.
        stmt.clearBindings();
        // With no id, column 1 stays NULL, and SQLite assigns a new row id on insert.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getUrl() != null) {
            stmt.bindString(2, entity.getUrl());
        }
        if (entity.getPackageName() != null) {
            stmt.bindString(3, entity.getPackageName());
        }
        if (entity.getAdId() != null) {
            stmt.bindString(4, entity.getAdId());
        }
        if (entity.getFilePath() != null) {
            stmt.bindString(5, entity.getFilePath());
        }
        // Always bound, so a downloadType of 0 is stored as 0, not NULL.
        stmt.bindLong(6, entity.getDownloadType());
        if (entity.getPage() != null) {
            stmt.bindString(7, entity.getPage());
        }
        if (entity.getPageId() != null) {
            stmt.bindString(8, entity.getPageId());
        }
        if (entity.getDetail() != null) {
            stmt.bindString(9, entity.getDetail());
        }
        if (entity.getOrigin() != null) {
            stmt.bindString(10, entity.getOrigin());
        }
        stmt.bindLong(11, entity.getFlags());
        stmt.bindLong(12, entity.getPosition());
        if (entity.getSummary() != null) {
            stmt.bindString(13, entity.getSummary());
        }
        if (entity.getDescription() != null) {
            stmt.bindString(14, entity.getDescription());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadEntity entity) {
        // Wraps the platform statement so that both bind paths share one column mapping.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity's span, at the offset itself.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected DownloadEntity readEntity(Cursor cursor, int offset) {
        DownloadEntity entity = new DownloadEntity();
        // Fills a new entity through the in-place overload, so both reads share one column
        // mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, DownloadEntity entity, int offset) {
        // offset is where this entity's columns begin in the cursor; with offset 5, the URL comes
        // from column 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAdId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // No isNull check here, since the column is NOT NULL.
        entity.setDownloadType(cursor.getInt(offset + 5));
        entity.setPage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPageId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDetail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOrigin(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFlags(cursor.getInt(offset + 10));
        entity.setPosition(cursor.getInt(offset + 11));
        entity.setSummary(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDescription(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected Long updateKeyAfterInsert(DownloadEntity entity, long rowId) {
        // Runs after an insert and copies SQLite's new row id into the entity, so it can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(DownloadEntity entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(DownloadEntity entity) {
        // Has no null check, so the entity must not be null here; greenDAO's save uses this to
        // pick update or insert.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows updates, so existing rows can be rewritten by key.
        return true;
    }
}
