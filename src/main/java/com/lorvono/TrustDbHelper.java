/*
 * Opens trust.db at schema version 1. The database holds a single clean_filter table of file
 * records, each with a name, path, size and type. Any version change, whether up or down, drops
 * the table and recreates it empty.
 */
package com.lorvono;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrustDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "trust.db";

    public static final String TABLE_NAME = "clean_filter";

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_FILE_NAME = "file_name";

    public static final String COLUMN_FILE_SIZE = "file_size";

    public static final String COLUMN_FILE_PATH = "file_path";

    public static final String COLUMN_FILE_TYPE = "file_type";

    /**
     * Built once when the class loads. The UNIQUE constraint on file_path means two rows can never
     * share a path; a duplicate insert is handled by whatever conflict mode the caller uses. data1
     * is an extra text column that has no name constant.
     */
    private static final String CREATE_TABLE_SQL = new StringBuilder()
            .append("create table if not exists ")
            .append(TABLE_NAME)
            .append("(")
            .append(COLUMN_ID).append(" integer primary key autoincrement, ")
            .append(COLUMN_FILE_NAME).append(" nvarchar(200), ")
            .append(COLUMN_FILE_PATH).append(" nvarchar(500) UNIQUE, ")
            .append(COLUMN_FILE_SIZE).append(" long, ")
            .append(COLUMN_FILE_TYPE).append(" int, ")
            .append("data1 nvarchar(50)")
            .append(");")
            .toString();


    public TrustDbHelper(Context context) {
        // Uses a null cursor factory and version 1. Opening an existing file stored at a different
        // version triggers onUpgrade or onDowngrade.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored row, so upgrading keeps no data.
        db.execSQL(new StringBuilder().append("drop table if exists ").append(TABLE_NAME).toString());
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Uses the same drop-and-recreate as an upgrade, instead of SQLiteOpenHelper's default of
        // throwing on a downgrade.
        onUpgrade(db, oldVersion, newVersion);
    }
}
