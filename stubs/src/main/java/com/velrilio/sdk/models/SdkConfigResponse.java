package com.velrilio.sdk.models;

/** Stand-in for the WindMill ad SDK's config answer. */
public class SdkConfigResponse {
    public Integer code;
    public String error_message;
    public SdkConfig config;

    @Override
    public String toString() {
        return "SdkConfigResponse{code=" + code + ", error_message=" + error_message + "}";
    }
}
