/*
 * Static entry point of the ad SDK. initFnSDK starts a location lookup, keeps the config in a
 * public static field and runs its loader. The IP and JS SDKs are reached only by reflection, so
 * if their classes or methods are absent the failure is printed or swallowed and nothing else
 * happens. initIpSDK starts the IP SDK directly when a cached name is set. Otherwise it asks
 * SdkInitManager and starts the IP SDK on the activity's UI thread once the ipSdk callback
 * delivers a non-empty URL.
 */
package com.fn.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fn.sdk.api.initsdk.FnInitAdListener;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.LocationCache;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.SdkInitManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 广告SDK接口类
 */
public class FnAdSDK {
    private static final String TAG = "com.fn.sdk.FnAdSDK";
    public static FnConfig fnConfig;


    private FnAdSDK() {
    }

    /**
     * Only public methods, including inherited ones, are found. Despite the name, it also fetches
     * the instance methods handler and init, which are invoked on the singleton returned by
     * getInstance.
     */
    private static Method getStaticMethod(String cls, String methodName, Class<?>... params) throws ClassNotFoundException, NoSuchMethodException {
        Class<?> clazz = Class.forName(cls);
        return clazz.getMethod(methodName, params);
    }

    public static void initFnJsSDK(Context context, String appId, String sid) {
        initJsSDK(context, appId, sid);
    }

    /**
     * 初始化广告SDK
     * @param context   上下文对象
     * @param fnConfig 初始化SDK参数
     */
    public static void initFnSDK(Context context, FnConfig fnConfig) {

        //定位信息
        LocationCache.getInstance().setContext(context).getLocation();

        // The location lookup above runs even when the config is null; the error is logged with
        // code 101.
        if (fnConfig == null) {
            LogUtil.logErrorEventIf(new ResultInfo(101, "init error config null"), true);
            return;
        }
        // Each call overwrites the previously stored config.
        FnAdSDK.fnConfig = fnConfig;
        fnConfig.init().loader(context);
    }

    private static String ipSdkInit = "";

    /**
     * 通过反射启动IP SDK
     *
     * @param activity
     */
    public static void initIpSDK(final Activity activity) {
        if (!TextUtils.isEmpty(ipSdkInit)) {
            Log.d("sdk", ipSdkInit);

            startIpSdk(activity, ipSdkInit);
        } else {
            //初始化其他sdk
            SdkInitManager.getInstance().init(activity, new FnInitAdListener() {
                @Override
                public void ipSdk(final String url) {
                    // An empty URL or a null activity ends the callback without starting anything.
                    if (TextUtils.isEmpty(url)) return;

                    if (activity == null) return;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("sdk", url);
                            startIpSdk(activity, url);
                        }
                    });

                }

                // The remaining callbacks are empty, so init errors reported by SdkInitManager are
                // ignored here.
                @Override
                public void initTimeTask() {

                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }

                @Override
                public void sucess() {

                }
            });
        }
    }

    private static void initJsSDK(Context context, String appId, String sid) {
        try {
            Method getInstanceMethod = getStaticMethod("com.dormelor.jssdk.InitLoadJsEvent", "getInstance");
            // invoke with a null target works only because getInstance is static. A null instance
            // would make the next invoke throw, and the final catch swallows that silently.
            Object object = getInstanceMethod.invoke(null);
            Method loaderMethod = getStaticMethod("com.dormelor.jssdk.InitLoadJsEvent", "handler", Context.class, String.class, String.class);
            loaderMethod.invoke(object, context, appId, sid);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }

    }

    /**
     * Public and mutable; it is true until setPersonalizedState changes it.
     */
    public static boolean state = true;

    public static void setPersonalizedState(boolean state) {
        FnAdSDK.state = state;
    }

    private static void startIpSdk(Activity activity, String name) {
        try {
            Method getInstanceMethod = getStaticMethod("com.sdk.ip.IpUtil", "getInstance");
            Object object = getInstanceMethod.invoke(null);
            Method loaderMethod = getStaticMethod("com.sdk.ip.IpUtil", "init", Activity.class, String.class);
            loaderMethod.invoke(object, activity, name);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }
}
