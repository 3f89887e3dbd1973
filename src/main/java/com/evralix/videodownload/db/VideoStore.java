/*
 * Static wrapper that reaches SQLHelper through the application instance and maps each record to a
 * VideoItem that keeps only path, title and size.
 */
package com.evralix.videodownload.db;

import com.evralix.videodownload.VDApplication;
import com.evralix.videodownload.api.SQLHelper;
import com.evralix.videodownload.api.bean.VideoParseRecord;
import com.evralix.videodownload.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved videos as VideoItems: the records SQLHelper keeps, newest first.
 */
public class VideoStore {

    /**
     * Reads all rows in one query with no paging; the list keeps SQLHelper's newest-first order
     * and is empty when nothing is saved.
     */
    public static List<VideoItem> getAll() {
        List<VideoItem> videos = new ArrayList<>();
        for (VideoParseRecord record : SQLHelper.getInstance(VDApplication.getInstance()).getAllVideoParseRecords()) {
            videos.add(new VideoItem(record.getPath(), record.getTitle(), record.getSize()));
        }
        return videos;
    }

    /**
     * Deletes only the database rows whose path matches and leaves the file itself on disk.
     */
    public static void delete(String path) {
        SQLHelper.getInstance(VDApplication.getInstance()).deleteVideoParseRecordByPath(path);
    }
}
