// Stand-in for Tencent MTA's remote config: a property is its default unless a test set a value.
package com.tencent.stat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatConfig {
    private static final Map<String, String> PROPERTIES = new ConcurrentHashMap<>();

    public static String getCustomProperty(String key, String defaultValue) {
        String value = PROPERTIES.get(key);
        return value != null ? value : defaultValue;
    }

    /** Sets a remote value for tests; null removes it. */
    public static void setCustomProperty(String key, String value) {
        if (value == null) {
            PROPERTIES.remove(key);
        } else {
            PROPERTIES.put(key, value);
        }
    }
}
