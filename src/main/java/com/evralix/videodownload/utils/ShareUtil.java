package com.evralix.videodownload.utils;

import android.app.Activity;
import android.content.Intent;

public class ShareUtil {
    /**
     * Shares title, text and url through the system's share sheet. icon and type are the share
     * card's picture and kind, which a plain text share does not carry.
     */
    public static void share(Activity activity, int icon, String title, String text, String url, int type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Text and link travel in one extra, joined by a space.
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        // The chooser shows every time, with title as its heading, instead of a remembered default
        // app.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
