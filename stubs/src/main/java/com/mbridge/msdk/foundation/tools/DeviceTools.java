package com.mbridge.msdk.foundation.tools;

import java.util.UUID;

/** Stand-in for Mintegral's device id: no device id is read, so there is none. */
public class DeviceTools {
    public static UUID getUuid() {
        return null;
    }
}
