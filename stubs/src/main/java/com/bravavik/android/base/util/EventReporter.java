package com.bravavik.android.base.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Fox ad SDK's event reporter: collects the event; the ad network can't be reached, so nothing is sent. */
public class EventReporter {
    private final int type;
    private final Map<String, String> values = new HashMap<>();

    private EventReporter(int type) {
        this.type = type;
    }

    public static EventReporter event(int type) {
        return new EventReporter(type);
    }

    public EventReporter put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public void send(Object callback) {
    }
}
