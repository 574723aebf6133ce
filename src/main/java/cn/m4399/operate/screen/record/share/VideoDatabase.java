/*
 * Stores screen-recording video records in one SQLite table whose name is given at construction,
 * and reads them back as VideoRecord arrays. insert maps record.toArray onto COLUMNS by position,
 * so the two must keep the same order and length. Every read goes through the private query, which
 * sorts newest first by createdAt and then by _id. Rows are removed either by key or by mp4 path.
 * SQLiteOpenHelper opens the database lazily on the first read or write, and onCreate builds the
 * table at that point.
 */
package cn.m4399.operate.screen.record.share;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.m4399.operate.helper.AppEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 录屏视频记录表，列顺序与 VideoRecord.toArray 一致
 */
class VideoDatabase extends SQLiteOpenHelper {
    /**
     * Kept in the same order as VideoRecord.toArray; _id is left out because SQLite assigns it on
     * insert.
     */
    private static final String[] COLUMNS = {"key", "type", "uid", "mp4", "duration",
            "thumbnail", "createdAt", "updatedAt", "published", "origin"};
    private final String table;

    VideoDatabase(String dbName, String table) {
        super(AppEnv.getContext(), dbName, null, 1);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT,"
                + " type INTEGER, uid TEXT, mp4 TEXT, duration INTEGER, thumbnail TEXT, createdAt INTEGER,"
                + " updatedAt INTEGER, published INTEGER, origin TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void insert(VideoRecord record) {
        Object[] values = record.toArray();
        ContentValues cv = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            // Each value is stored as its string form; SQLite's INTEGER affinity turns numeric
            // strings back into integers for those columns, and a null value stays NULL.
            cv.put(COLUMNS[i], null != values[i] ? String.valueOf(values[i]) : null);
        }
        getWritableDatabase().insert(table, null, cv);
    }

    void delete(String key) {
        getWritableDatabase().delete(table, "key = ?", new String[]{key});
    }

    void remove(String mp4Path) {
        getWritableDatabase().delete(table, "mp4 = ?", new String[]{mp4Path});
    }

    VideoRecord queryByPath(String mp4Path) {
        VideoRecord[] records = query("mp4 = ?", mp4Path);
        // When several rows share the path, the one with the latest createdAt comes back, because
        // query sorts in descending order.
        return records.length > 0 ? records[0] : null;
    }

    VideoRecord[] queryByType(int type) {
        return query("type = ?", String.valueOf(type));
    }

    /**
     * 最新的在前
     */
    VideoRecord[] queryAll() {
        return query(null);
    }

    private VideoRecord[] query(String selection, String... args) {
        List<VideoRecord> records = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(table, null, selection,
                null != selection ? args : null, null, null, "createdAt DESC, _id DESC")) {
            while (cursor.moveToNext()) {
                records.add(VideoRecord.fromCursor(cursor));
            }
        }
        return records.toArray(new VideoRecord[0]);
    }
}
