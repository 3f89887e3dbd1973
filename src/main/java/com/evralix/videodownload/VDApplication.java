/*
 * Keeps the running Application in a static field for code that has no Context, and sets up
 * FileDownloader once when the process starts.
 */
package com.evralix.videodownload;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

public class VDApplication extends Application {
    private static VDApplication instance;

    public static VDApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line has run.
        instance = this;
        FileDownloader.setup(this);
    }
}
