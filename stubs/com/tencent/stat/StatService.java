// Stand-in for Tencent MTA's event tracking: events are only kept in memory.
package com.tencent.stat;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatService {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void trackCustomEvent(Context context, String event) {
        EVENTS.add(event);
    }
}
