package com.evralix.videodownload.model;

import java.io.Serializable;

/**
 * A saved video: its file, title and size in bytes.
 */
public class VideoItem implements Serializable {
    /**
     * Absolute path of the saved file on the device.
     */
    public String path;
    public String title;
    /**
     * Bytes, as a long, since a video can pass the 2 GB an int holds.
     */
    public long size;

    public VideoItem(String path, String title, long size) {
        this.path = path;
        this.title = title;
        this.size = size;
    }
}
