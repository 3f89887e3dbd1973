/*
 * Both public methods post to one handler on the main looper, which builds the toast with the
 * application context rather than an activity.
 */
package com.evralix.videodownload.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evralix.videodownload.VDApplication;

/**
 * Shows toasts on the main thread, whatever thread calls.
 */
public class ToastUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        // Posting defers the toast even when called on the main thread, so it appears only once
        // the looper runs its queued work.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VDApplication.getInstance(), msg, duration).show();
            }
        });
    }
}
