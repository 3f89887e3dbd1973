// Replacement for the flag-store library (prefs.util / app.prefs / b.a): one set of on/off flags
// kept in the app's SharedPreferences.
package prefs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evralix.videodownload.VDApplication;

public class PrefsUtil {
    private static SharedPreferences prefs() {
        return VDApplication.getInstance().getSharedPreferences("flags", Context.MODE_PRIVATE);
    }

    /**
     * Whether key was set. mode is the callers' store mode and has no effect: all flags share one
     * store.
     */
    public static boolean getFlag(int mode, String key) {
        return prefs().getBoolean(key, false);
    }

    public static void setFlag(String key) {
        prefs().edit().putBoolean(key, true).apply();
    }
}
