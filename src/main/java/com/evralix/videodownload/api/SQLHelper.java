/*
 * Single SQLite helper for the video_parse_record table. It inserts saved-video records and
 * deletes them by id or by path. It reads them through one private query that sorts newest first,
 * either a page at a time or all at once. getInstance hands out one shared helper built on the
 * application context.
 */
package com.evralix.videodownload.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evralix.videodownload.api.bean.VideoParseRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved videos, newest first, read in pages of PAGE_SIZE.
 */
public class SQLHelper extends SQLiteOpenHelper {
    /**
     * Number of rows per page read by getVideoParseRecordFromIndex.
     */
    public static final int PAGE_SIZE = 20;
    private static SQLHelper instance;

    private SQLHelper(Context context) {
        super(context, "video_download.db", null, 1);
    }

    /**
     * Synchronized so that two threads arriving together cannot build two helpers; the application
     * context keeps the singleton from holding an Activity.
     */
    public static synchronized SQLHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SQLHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE video_parse_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " url TEXT, source TEXT, path TEXT, size INTEGER, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long addVideoParseRecord(VideoParseRecord record) {
        ContentValues values = new ContentValues();
        values.put("title", record.getTitle());
        values.put("url", record.getUrl());
        values.put("source", record.getSource());
        values.put("path", record.getPath());
        values.put("size", record.getSize());
        values.put("timestamp", record.getTimestamp());
        // Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does; _id
        // is left for AUTOINCREMENT to assign.
        return getWritableDatabase().insert("video_parse_record", null, values);
    }

    /**
     * index is a row offset, not a page number: index 0 gives rows 0 to 19 and index 20 gives the
     * next 20.
     */
    public List<VideoParseRecord> getVideoParseRecordFromIndex(int index) {
        return query("LIMIT ? OFFSET ?", String.valueOf(PAGE_SIZE), String.valueOf(index));
    }

    public List<VideoParseRecord> getAllVideoParseRecords() {
        // The empty suffix adds no LIMIT, so every row is read in one pass.
        return query("");
    }

    public void deleteVideoParseRecord(VideoParseRecord record) {
        getWritableDatabase().delete("video_parse_record", "_id = ?", new String[]{String.valueOf(record.getId())});
    }

    /**
     * Removes every row whose path matches, duplicates included.
     */
    public void deleteVideoParseRecordByPath(String path) {
        getWritableDatabase().delete("video_parse_record", "path = ?", new String[]{path});
    }

    private List<VideoParseRecord> query(String limit, String... args) {
        List<VideoParseRecord> records = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT _id, title, url, source, path, size, timestamp"
                + " FROM video_parse_record ORDER BY timestamp DESC, _id DESC " + limit, args);
        while (c.moveToNext()) {
            records.add(new VideoParseRecord(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getLong(5), c.getLong(6)));
        }
        // Closing the cursor releases its window before the list is returned.
        c.close();
        return records;
    }
}
