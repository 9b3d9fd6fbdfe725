package com.mbridge.msdk.appwall.report.eventcache;

/** Stand-in for Mintegral's cached report event: its report line. */
public interface EventCacheData {
    String toReportString();
}
