package com.evralix.videodownload.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MimeUtils {
    /**
     * Asks url's server for the type of what it serves (a HEAD request), without its parameters;
     * null when the server cannot be reached.
     */
    public static String getMimeType(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // HEAD fetches the headers only, so no body is downloaded.
            connection.setRequestMethod("HEAD");
            String type = connection.getContentType();
            connection.disconnect();
            // Drops the parameters, e.g. "text/html; charset=utf-8" gives "text/html". A malformed
            // url is an IOException too, so it also gives null.
            return type == null ? null : type.split(";")[0].trim();
        } catch (IOException e) {
            return null;
        }
    }
}
