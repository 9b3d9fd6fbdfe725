package com.jd.ad.sdk.database;

/** Stand-in for the JD ad SDK's stored event: its row id (0 before it is stored), its text and its send state. */
public class Event {
    private final int id;
    private final String content;
    private int status;

    public Event(int id, String content) {
        this.id = id;
        this.content = content;
    }

    public int getId() { return id; }
    public String getContent() { return content; }
    public void setStatus(int status) { this.status = status; }
}
