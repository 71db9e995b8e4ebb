package com.lorvono;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevik.libclean.ITEMTYPE;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's ignore list (TrustDbHelper's clean_filter): file_path is an APK's path, a folder whose APKs
 * are all ignored, a package name (its caches or residual) or one cache folder; file_type an ITEMTYPE.
 */
public class IgnoreStore {
    private final TrustDbHelper helper;

    public IgnoreStore(Context context) {
        helper = new TrustDbHelper(context);
    }

    /** Adds an entry; one with a path already listed replaces it. */
    public boolean insert(ContentValues values) {
        try {
            return helper.getWritableDatabase().insertWithOnConflict(TrustDbHelper.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } finally {
            helper.close();
        }
    }

    public List<JunkItemInfo> loadIgnoreList() {
        List<JunkItemInfo> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(TrustDbHelper.TABLE_NAME, new String[]{
                TrustDbHelper.COLUMN_FILE_NAME, TrustDbHelper.COLUMN_FILE_PATH, TrustDbHelper.COLUMN_FILE_SIZE,
                TrustDbHelper.COLUMN_FILE_TYPE}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                JunkItemInfo info = new JunkItemInfo();
                info.name = c.getString(0);
                info.subPaths = new ArrayList<>();
                info.subPaths.add(c.getString(1));
                info.totalSize = c.getLong(2);
                int type = c.getInt(3);
                info.itemType = type >= 0 && type < ITEMTYPE.values().length ? ITEMTYPE.values()[type] : null;
                info.fileCount = 1;
                list.add(info);
            }
        } finally {
            helper.close();
        }
        return list;
    }
}
