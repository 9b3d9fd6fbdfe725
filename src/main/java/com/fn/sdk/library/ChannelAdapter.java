/*
 * Abstract base for channel adapters. Subclasses report their version, SDK name, channel and
 * package, and init builds the channel's request object of type T for the given activity, tag and
 * AdBean. Two helpers look up a public constructor or public method from a fully qualified class
 * name through reflection, so a channel SDK can be reached without being linked at compile time.
 */
package com.fn.sdk.library;

import android.app.Activity;

import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 渠道适配器基类
 */
public abstract class ChannelAdapter<T> {
    /**
     * 版本号
     * @return 版本号
     */
    public abstract String getVersion();

    /**
     * 渠道提供组件的名字
     * @return 渠道名字
     */
    public abstract String getSdkName();

    /**
     * 渠道的名字
     * @return 渠道名字
     */
    public abstract String getChannel();

    /**
     * 获取渠道package
     * @return 渠道package
     */
    public abstract String getPackageName();

    /**
     * 初始化
     * @param activity 宿主activity
     * @return 渠道的广告请求接口对象
     */
    public abstract T init(AdLoadStrategy requester, Activity activity, String tag, AdBean mAdBean);

    public Constructor<?> getInstanceConstructor(String constructorName, Class<?>... parameterTypes) throws NoSuchMethodException,
            ClassNotFoundException {
        // Throws ClassNotFoundException when the class is not on the classpath.
        Class<?> mRequestApiClass = Class.forName(constructorName);
        // getConstructor matches only public constructors whose parameter types equal
        // parameterTypes exactly; otherwise it throws NoSuchMethodException.
        return mRequestApiClass.getConstructor(parameterTypes);
    }

    public Method getStaticMethod(String methodClass, String methodName, Class<?>... parameterTypes) throws ClassNotFoundException,
            NoSuchMethodException {
        Class<?> mRequestApiClass = Class.forName(methodClass);
        // getMethod also returns inherited public methods. A caller that invokes the result with a
        // null receiver needs the method to be static.
        return mRequestApiClass.getMethod(methodName, parameterTypes);
    }
}
