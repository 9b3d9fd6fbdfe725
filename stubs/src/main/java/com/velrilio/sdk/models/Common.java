package com.velrilio.sdk.models;

import java.io.Serializable;
import java.util.List;

/** Stand-in for the WindMill ad SDK's common settings. */
public class Common implements Serializable {
    public CommonEndpointsConfig endpoints;
    public Integer configRefresh;
    public Boolean disable_up_location;
    public Boolean is_gdpr_region;
    public Boolean enable_debug_level;
    public int max_send_log_records;
    public int send_log_interval;
    public List<Integer> dclog_blacklist;
    public int ready_expire_timestamp;
    public Integer load_interval;

    /** Builds the settings. */
    public static class Builder {
        private final Common c = new Common();

        public Builder endpoints(CommonEndpointsConfig endpoints) { c.endpoints = endpoints; return this; }
        public Builder configRefresh(int seconds) { c.configRefresh = seconds; return this; }
        public Builder disable_up_location(boolean v) { c.disable_up_location = v; return this; }
        public Builder is_gdpr_region(boolean v) { c.is_gdpr_region = v; return this; }
        public Builder enable_debug_level(boolean v) { c.enable_debug_level = v; return this; }
        public Common build() { return c; }
    }
}
