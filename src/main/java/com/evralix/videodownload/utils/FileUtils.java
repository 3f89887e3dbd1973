/*
 * Deletes files and turns byte counts into short readable sizes.
 */
package com.evralix.videodownload.utils;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * Bytes as B, KB, MB or GB, e.g. 1536 gives "1.50KB".
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB, so 3145728 gives 3.0 at
        // MB and anything larger stays in GB; under 1024 prints whole bytes, e.g. 500 gives
        // "500B".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + "B" : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
