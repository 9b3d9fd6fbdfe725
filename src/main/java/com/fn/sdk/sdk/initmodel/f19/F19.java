/*
 * Initializes a push channel by looking up, through reflection, a static init(Context,
 * ChannelDataBean) method on a JPushAppInit class in the package that JPushSdkInfo names, and
 * calling it with the given arguments. The getters only pass through identifiers from
 * JPushSdkInfo. The caught reflection failures are printed as stack traces, and init then returns
 * this.
 */
package com.fn.sdk.sdk.initmodel.f19;

import android.content.Context;

import com.fn.sdk.library.BaseChannel;
import com.fn.sdk.library.ChannelDataBean;
import com.fn.sdk.library.JPushSdkInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F19 extends BaseChannel<F19> {

    @Override
    public String getChannel() {
        return JPushSdkInfo.getSdkCode();
    }

    @Override
    public F19 init(Context context, ChannelDataBean dataBean) {
        try {
            // The class name is the reported package plus ".JPushAppInit". If the class or method
            // lookup fails, invoke is skipped and init still returns this.
            Method method = getStaticMethod(String.format("%s.%s", getPackageName(), "JPushAppInit"), "init",
                    Context.class, ChannelDataBean.class);
            method.invoke(null, context, dataBean);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String getPackageName() {
        return JPushSdkInfo.getPushPackage();
    }

    @Override
    public String getSdkName() {
        return JPushSdkInfo.getChannelCode();
    }

    @Override
    public String getVersion() {
        return JPushSdkInfo.getVersionName();
    }

}
