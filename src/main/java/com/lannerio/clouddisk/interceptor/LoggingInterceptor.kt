/*
 * Builds a logging interceptor that sends each log line to LogUtils. Lines that look like JSON are
 * printed formatted, and every other line is printed as an error.
 */
package com.lannerio.clouddisk.interceptor

import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.internal.okhttp.HttpLoggingInterceptor

/**
 * okhttp日志
 */
object LoggingInterceptor {
    fun builder(): HttpLoggingInterceptor {
        // A line counts as JSON only if it both begins and ends with {} or [].
        val loggingInterceptor = HttpLoggingInterceptor { message -> //打印retrofit日志
            if ((message.startsWith("{") && message.endsWith("}")) || (message.startsWith("[") && message.endsWith(
                    "]"
                ))
            ) {
                LogUtils.json(message)
            } else {
                LogUtils.error(message)
            }
        }
        //日志显示级别
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return loggingInterceptor
    }
}
