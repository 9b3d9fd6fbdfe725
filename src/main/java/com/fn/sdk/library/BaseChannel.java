/*
 * Abstract base for a channel that reports its version, SDK name, channel code and package name,
 * and that builds a typed result T from a Context and a ChannelDataBean. Two helpers look up a
 * public constructor or method by class name through reflection, so subclasses can reach classes
 * named only by string.
 */
package com.fn.sdk.library;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class BaseChannel<T> {

    /**
     * 获取该streaming对应的versioncode
     */
    public abstract String getVersion();

    /**
     * 获取该streaming对应的sdk渠道名称
     */
    public abstract String getSdkName();

    /**
     * 获取channel代码
     */
    public abstract String getChannel();

    /**
     * 包名
     */
    public abstract String getPackageName();

    /**
     * 参数初始化
     */
    public abstract T init(Context context, ChannelDataBean channelData);

    /**
     * Throws ClassNotFoundException when the class cannot be loaded, and NoSuchMethodException
     * when no public constructor has exactly the given parameter types.
     */
    public Constructor<?> getInstanceConstructor(String className, Class<?>... args) throws NoSuchMethodException, ClassNotFoundException {
        return Class.forName(className).getConstructor(args);
    }

    /**
     * getMethod also finds inherited public methods and does not check that the method is static,
     * so the caller decides the receiver when invoking it.
     */
    public Method getStaticMethod(String className, String methodName, Class<?>... args) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getMethod(methodName, args);
    }
}
