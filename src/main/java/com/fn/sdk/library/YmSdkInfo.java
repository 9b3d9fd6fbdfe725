/*
 * Static descriptor of the Ym channel adapter: the provider config class name, the accepted
 * version range as strings, the package of the provider's components and the adapter's own
 * version.
 */
package com.fn.sdk.library;

/**
 * 渠道信息
 */
public class YmSdkInfo {
    /**
     * 对应提供方配置文件的类名
     * @return 提供方配置文件的类名
     */
    public static String getConfigName() {
        // Class name of the provider's config file for this channel.
        return "YmConfig";
    }

    /**
     * 支持的版本下限
     * @return 版本号
     */
    public static String getMinVersion() {
        // The lower and upper bounds are equal, so only version 27 is accepted.
        return "27";
    }

    /**
     * 支持的版本上限
     * @return 版本号
     */
    public static String getMaxVersion() {
        return "27";
    }

    /**
     * 渠道提供组件的包名
     * @return 包名
     */
    public static String getPackageName() {
        // Returned verbatim. Java package names are case sensitive, so this string must match the
        // provider's package exactly.
        return "com.fenneLin.views";
    }

    /**
     * 适配器版本
     * @return 版本号
     */
    public static String getAdapterVersion() {
        return "1.0";
    }

}
