// Stand-in for TalkingData's event tracking: events are only kept in memory.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TCAgent {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void onEvent(Context context, String event) {
        EVENTS.add(event);
    }
}
