package com.velrilio.sdk.models;

import java.io.Serializable;

/** Stand-in for the WindMill ad SDK's endpoint settings. */
public class CommonEndpointsConfig implements Serializable {
    public String log;
    public String strategy;

    /** Builds the settings. */
    public static class Builder {
        private final CommonEndpointsConfig c = new CommonEndpointsConfig();

        public Builder log(String log) { c.log = log; return this; }
        public Builder strategy(String strategy) { c.strategy = strategy; return this; }
        public CommonEndpointsConfig build() { return c; }
    }
}
