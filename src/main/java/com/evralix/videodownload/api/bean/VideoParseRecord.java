/*
 * Immutable value passed between SQLHelper and the screens, one per row of video_parse_record; it
 * has only a constructor and getters.
 */
package com.evralix.videodownload.api.bean;

/**
 * A saved video: what was typed, where the video came from and the file it was saved to.
 */
public class VideoParseRecord {
    /**
     * Boxed, so a record not yet stored can carry null; addVideoParseRecord never writes it, and
     * the table assigns _id.
     */
    private Long id;
    private String title;
    private String url;
    private String source;
    private String path;
    private long size;
    /**
     * Sort key for SQLHelper's newest-first order; records with equal timestamps fall back to _id.
     */
    private long timestamp;

    public VideoParseRecord(Long id, String title, String url, String source, String path, long size, long timestamp) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.source = source;
        this.path = path;
        this.size = size;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
