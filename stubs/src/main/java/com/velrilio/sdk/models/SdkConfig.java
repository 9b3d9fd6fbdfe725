package com.velrilio.sdk.models;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Stand-in for the WindMill ad SDK's config message; cached with Java serialization. */
public class SdkConfig implements Serializable {
    public static final Adapter ADAPTER = new Adapter();
    public Common common_config;
    public Android android_config;

    public void encode(ObjectOutputStream out) throws IOException {
        out.writeObject(this);
    }

    /** Reads a cached config. */
    public static class Adapter {
        public SdkConfig decode(ObjectInputStream in) throws IOException, ClassNotFoundException {
            return (SdkConfig) in.readObject();
        }
    }

    /** Builds a config. */
    public static class Builder {
        private final SdkConfig c = new SdkConfig();

        public Builder common_config(Common common) { c.common_config = common; return this; }
        public Builder android_config(Android android) { c.android_config = android; return this; }
        public SdkConfig build() { return c; }
    }
}
