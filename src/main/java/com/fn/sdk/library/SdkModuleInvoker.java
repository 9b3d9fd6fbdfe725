/*
 * Runs one channel's ad module by reflection. whichBidding is used in three ways: as the name of
 * the second method, as a String argument to both init and that method, and as the slot argument
 * in every error report. Every reflection failure except InstantiationException is logged and
 * reported through the adapter's reportError with code 106, and so is a null class.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdkModuleInvoker {
    // Creates the channel module, calls its init and then the method named by whichBidding
    public static void invokeSdkModule(AdLoadStrategy adapter, Class<?> clazz, Activity activity, String whichBidding, ViewGroup vg, AdBean ad, AdLoadCallback callback) {
        // When the class is null, the missing channel SDK is reported and no reflection is
        // attempted.
        if (clazz != null) {
            Object obj;
            try {
                // Class.newInstance needs an accessible no-argument constructor; if it fails, the
                // failure surfaces as InstantiationException or IllegalAccessException below.
                obj = clazz.newInstance();
                // getDeclaredMethod matches only methods declared on this class itself with
                // exactly these parameter types, so an inherited init, or one with other parameter
                // types, raises NoSuchMethodException.
                Method methodF = clazz.getDeclaredMethod("init", AdLoadStrategy.class, Activity.class, String.class, AdBean.class);
                methodF.setAccessible(true);
                methodF.invoke(obj, adapter, activity, whichBidding, ad);
                // For example, a whichBidding of "splash" calls splash(adapter, activity, vg,
                // "splash", ad, callback).
                Method method = clazz.getDeclaredMethod(whichBidding, AdLoadStrategy.class, Activity.class, ViewGroup.class, String.class, AdBean.class, AdLoadCallback.class);
                method.setAccessible(true);
                method.invoke(obj, adapter, activity, vg, whichBidding, ad, callback);
            } catch (IllegalAccessException e) {
                if (FnConfig.config().isDebug())
                    e.printStackTrace();
                LogUtil.logErrorEventTagged(ad.getChannelName(), new ResultInfo(106, e.getMessage()));
                adapter.reportError(ad.getChannelNumber(), whichBidding, ad.getThirdAppId(), ad.getThirdAdsId(), 106, ErrorFormatter.formatError(ad.getChannelName(), ad.getChannelNumber(), 106, e.getMessage()), false);
            } catch (InvocationTargetException e) {
                if (FnConfig.config().isDebug())
                    e.printStackTrace();
                // InvocationTargetException wraps an exception thrown inside init or inside the
                // bidding method; its toString is what gets logged and reported.
                LogUtil.logErrorTaggedDebug(ad.getChannelName(), e.toString());
                LogUtil.logErrorEventTagged(ad.getChannelName(), new ResultInfo(106, e.toString()));
                adapter.reportError(ad.getChannelNumber(), whichBidding, ad.getThirdAppId(), ad.getThirdAdsId(), 106, ErrorFormatter.formatError(ad.getChannelName(), ad.getChannelNumber(), 106, "InvocationTargetException error," + e.toString()), false);
            } catch (InstantiationException e) {
                // An instantiation failure is only printed; it is neither logged through LogUtil
                // nor reported to the adapter.
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                if (FnConfig.config().isDebug())
                    e.printStackTrace();
                e.printStackTrace();
                LogUtil.logErrorEventTagged(ad.getChannelName(), new ResultInfo(106, String.format("no ad module api :[%s]-[%s]", whichBidding, e.getMessage())));
                adapter.reportError(ad.getChannelNumber(), whichBidding, ad.getThirdAppId(), ad.getThirdAdsId(), 106, ErrorFormatter.formatError(ad.getChannelName(), ad.getChannelNumber(), 106, String.format("no ad module api :[%s]-[%s]", whichBidding, e.getMessage())), false);
            }
        } else {
            LogUtil.logErrorEventTagged(ad.getChannelName(), new ResultInfo(106, String.format("sdk [sdkName:%s, sdkNumber:%s] no has", ad.getChannelName(), ad.getChannelNumber())));
            adapter.reportError(ad.getChannelNumber(), whichBidding, ad.thirdAppId, ad.getThirdAdsId(), 106, ErrorFormatter.formatError(ad.getChannelName(), ad.getChannelNumber(), 106, String.format("sdk [sdkName:%s, sdkNumber:%s] no has", ad.getChannelName(), ad.getChannelNumber())), false);
        }
    }
}
