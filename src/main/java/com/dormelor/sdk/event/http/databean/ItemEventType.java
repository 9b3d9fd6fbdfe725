/*
 * Pairs one tracking url with its event type, both as plain text read through public fields or
 * getters.
 */
package com.dormelor.sdk.event.http.databean;

/**
 * One tracking url of an ad and the event it fires on.
 */
public class ItemEventType {
    public String event_type;
    public String notify_url;

    public String getEvent_type() {
        return event_type;
    }

    public String getNotify_url() {
        return notify_url;
    }
}
