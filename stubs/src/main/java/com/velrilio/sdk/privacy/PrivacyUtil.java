package com.velrilio.sdk.privacy;

/** Stand-in for the WindMill ad SDK's privacy switch: the media has given no consent, so nothing personal is collected. */
public class PrivacyUtil {
    public static boolean canCollectPersonalInformation() {
        return false;
    }
}
