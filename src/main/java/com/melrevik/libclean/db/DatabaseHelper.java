/*
 * Builds the rules database once, when clean_rules.db is first opened: onCreate makes the three
 * tables and fills them from APPS, CACHES and VIDEOS. Rows of CACHES and VIDEOS point at their app
 * through an _id, which is that app's row position in APPS plus one. Paths, package names and app
 * names are stored through encrypt, and readers get them back with decrypt; cache names and the
 * number columns stay plain. Reordering or removing an APPS row changes the _id of every later
 * app, so the first column of the other tables would then point at other apps.
 */
package com.melrevik.libclean.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.lorvono.AppContext;

import java.nio.charset.StandardCharsets;

/**
 * The cleaning rules: the apps the scans know (package_table), their cache folders (cache_table: a
 * folder of an app that is not installed is a residual) and their short-video caches (video_table).
 * Paths start with "/" below the storage root. The encrypted_* columns hold Base64 of the UTF-8 text
 * (encrypt/decrypt).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /** App name, package; the row's position + 1 is its _id. */
    private static final String[][] APPS = {
            {"微信", "com.tencent.mm"},
            {"QQ", "com.tencent.mobileqq"},
            {"抖音", "com.ss.android.ugc.aweme"},
            {"快手", "com.smile.gifmaker"},
            {"微视", "com.tencent.weishi"},
            {"UC浏览器", "com.UCMobile"},
    };
    /** App _id, folder, name shown. */
    private static final String[][] CACHES = {
            {"1", "/tencent/MicroMsg/xlog", "日志文件"},
            {"1", "/tencent/MicroMsg/crash", "崩溃日志"},
            {"2", "/tencent/MobileQQ/log", "日志文件"},
            {"2", "/tencent/MobileQQ/diskcache", "图片缓存"},
            {"6", "/UCDownloads/cache", "下载缓存"},
    };
    /** App _id, folder, proposal (1: selected), canPreview. */
    private static final String[][] VIDEOS = {
            {"1", "/Android/data/com.tencent.mm/MicroMsg/finder/video", "1", "0"},
            {"3", "/Android/data/com.ss.android.ugc.aweme/files/video_cache", "1", "1"},
            {"4", "/Android/data/com.smile.gifmaker/files/.video_cache", "1", "1"},
            {"5", "/Android/data/com.tencent.weishi/files/video", "1", "1"},
    };

    public DatabaseHelper() {
        // The version is 1, so onCreate runs only when the file does not exist yet, and onUpgrade
        // runs only if this number is raised.
        super(AppContext.getContext(), "clean_rules.db", null, 1);
    }

    public SQLiteDatabase openDatabase() {
        // The first call creates the file and runs onCreate, so the rules are written on first
        // open, not at construction.
        return getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pck_name_id in the other two tables holds a package_table _id; there is no foreign key,
        // so the link rests only on the rows written below.
        db.execSQL("create table package_table(_id integer primary key, encrypted_app_name text, encrypted_pck_name text)");
        db.execSQL("create table cache_table(pck_name_id integer, encrypted_file_path text, name text)");
        db.execSQL("create table video_table(pck_name_id integer, encrypted_file_path text, proposal integer, canPreview integer)");
        for (int i = 0; i < APPS.length; i++) {
            ContentValues v = new ContentValues();
            // Example: the sixth APPS row gets _id 6, which is the id the CACHES row starting with
            // "6" refers to.
            v.put("_id", i + 1);
            v.put("encrypted_app_name", encrypt(APPS[i][0]));
            v.put("encrypted_pck_name", encrypt(APPS[i][1]));
            db.insert("package_table", null, v);
        }
        for (String[] row : CACHES) {
            ContentValues v = new ContentValues();
            // Ids are parsed from the tables' text; a value that is not a number throws
            // NumberFormatException out of onCreate.
            v.put("pck_name_id", Integer.parseInt(row[0]));
            v.put("encrypted_file_path", encrypt(row[1]));
            // The shown name is stored as it is, without encrypt.
            v.put("name", row[2]);
            db.insert("cache_table", null, v);
        }
        for (String[] row : VIDEOS) {
            ContentValues v = new ContentValues();
            v.put("pck_name_id", Integer.parseInt(row[0]));
            v.put("encrypted_file_path", encrypt(row[1]));
            v.put("proposal", Integer.parseInt(row[2]));
            v.put("canPreview", Integer.parseInt(row[3]));
            db.insert("video_table", null, v);
        }
    }

    /**
     * Empty, so raising the version would keep the existing tables and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static String encrypt(String text) {
        // NO_WRAP keeps the output on one line; for example, "/a" becomes "L2E=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The text of an encrypted_* value; null for null or a value that is not Base64. */
    public static String decrypt(String value) {
        try {
            // Bytes that are not valid UTF-8 come back as replacement characters, not null. Only
            // bad Base64, which makes decode throw IllegalArgumentException, gives null.
            return value == null ? null : new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
