/*
 * Builds endpoint URLs from a base chosen by FnConfig's test flag, then "/v5", then the path, so
 * the path should begin with "/".
 */
package com.fn.sdk.library;

import com.fn.sdk.config.FnConfig;

/**
 * API URL构建工具 - 统一管理所有接口地址
 */
public class ApiUrls {

    public static String getBaseUrl() {
        return FnConfig.config().isTest() ? "http://demo.sdk-host.example" : "https://sdk-host.example";
    }

    public static String buildApiUrl(String path) {
        return getBaseUrl() + "/v5" + path;
    }

    /**
     * 构建完整API URL
     */
    public static String apiUrl(String path) {
        return buildApiUrl(path);
    }
}
