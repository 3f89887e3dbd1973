package com.evralix.videodownload.utils;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.evralix.videodownload.VDApplication;
import com.evralix.videodownload.api.bean.WeightBean;
import com.google.gson.Gson;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AppUtils {
    public static final Gson gson = new Gson();
    private static final Random random = new Random();

    /**
     * Picks a key with a chance in proportion to its weight; 0 when no weight is above 0.
     */
    public static int pickByWeight(List<WeightBean> beans) {
        // Negative weights count as 0, so they are never picked and never shrink the total.
        int total = 0;
        for (WeightBean bean : beans) {
            total += Math.max(bean.weight, 0);
        }
        if (total == 0) {
            return 0;
        }
        // r falls in [0, total). E.g. weights 1 and 3 give total 4: r of 0 picks the first key,
        // and 1 to 3 pick the second.
        int r = random.nextInt(total);
        for (WeightBean bean : beans) {
            r -= Math.max(bean.weight, 0);
            if (r < 0) {
                return bean.key;
            }
        }
        // Not reached when total is above 0, since the weights add up to total and r goes below 0
        // inside the loop.
        return 0;
    }

    /**
     * The id this device's account goes by with the coin service and the ad networks.
     */
    public static String getUserId() {
        return Settings.Secure.getString(VDApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The distribution channel, from the "channel" meta-data of the manifest.
     */
    public static String getChannel() {
        try {
            VDApplication app = VDApplication.getInstance();
            // Bundle.getString gives null when the manifest has no "channel" entry.
            return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * In dp, the unit the ad SDKs take for an express ad's accepted size.
     */
    public static int getScreenWidth() {
        DisplayMetrics metrics = VDApplication.getInstance().getResources().getDisplayMetrics();
        // E.g. 1080 px at density 3 gives 360 dp. The cast drops any fraction.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static String formatDate(long timestamp) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. The time is
        // in the device's default zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * Makes the album folder DCIM/Fani that saved videos go to.
     */
    public static void ensureDownloadDir() {
        // mkdirs also makes missing parents. Its false result, which it also returns when the
        // folder already exists, is ignored.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Fani").mkdirs();
    }

    /**
     * The MD5 of text, as 32 lower-case hex digits.
     */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 keeps the digest positive. %032x restores the leading zeros BigInteger
            // drops, so the result is always 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Unchecked, because MD5 and UTF-8 are always present on Android.
            throw new IllegalStateException(e);
        }
    }
}
