package com.velrilio.sdk.models;

import java.io.Serializable;

/** Stand-in for the WindMill ad SDK's Android settings. */
public class Android implements Serializable {
    public boolean disable_boot_mark;
    public boolean oaid_api_is_disable;
    public boolean enable_permission;
    public boolean enable_report_crash;
    public int disable_up_oaid;

    /** Builds the settings. */
    public static class Builder {
        private final Android a = new Android();

        public Builder disable_boot_mark(boolean v) { a.disable_boot_mark = v; return this; }
        public Builder oaid_api_is_disable(boolean v) { a.oaid_api_is_disable = v; return this; }
        public Builder enable_permission(boolean v) { a.enable_permission = v; return this; }
        public Builder enable_report_crash(boolean v) { a.enable_report_crash = v; return this; }
        public Android build() { return a; }
    }
}
