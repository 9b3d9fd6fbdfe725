/*
 * Initializes a push and ad channel through a fixed sequence of calls. It turns off logging on the
 * init class that UmengSdkInfo names, sets up PushAgent with the app key and secret, runs preInit
 * with the key and the channel "fn", and then runs initUmeng. initUmeng calls UMConfigure.init,
 * configures and registers the push agent, and installs the shared union ad callback bridge. All
 * of this sits in one try block, so the first exception skips every later step. That exception is
 * printed and logged under "upush" with code 106. getProcessName is a separate helper that finds
 * the current process's name.
 */
package com.fn.sdk.sdk.initmodel.f24;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.fn.sdk.library.BaseChannel;
import com.fn.sdk.library.ChannelDataBean;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.UmengSdkInfo;
import com.fn.sdk.library.UnionAdCallbackBridge;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.union.UMUnionSdk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class F24 extends BaseChannel<F24> {

    @Override
    public String getChannel() {
        return UmengSdkInfo.getTargetSdkVersion();
    }

    @Override
    public F24 init(Context context, ChannelDataBean dataBean) {
        try {
            // The init class name is built from the package and class name that UmengSdkInfo
            // supplies. It is used for both setLogEnabled and preInit.
            String fullClassName = String.format("%s.%s", UmengSdkInfo.getPackageName(), UmengSdkInfo.getInitClassName());
            // Call setLogEnabled.
            Method method = getStaticMethod(fullClassName, "setLogEnabled", boolean.class);
            method.invoke(null, false);

            // Call UM push setup.
            Method methodPushAgent = getStaticMethod(String.format("%s.%s",
                    "com.umeng.message", "PushAgent"), "setup", Context.class, String.class, String.class);
            // The application context is passed instead of the caller's context, so the SDK never
            // holds a shorter-lived Activity.
            methodPushAgent.invoke(null, context.getApplicationContext(), dataBean.getThirdAppKey(), dataBean.getThirdSecret());

            // Call preInit.
            Method methodPreInit = getStaticMethod(fullClassName, "preInit", Context.class, String.class, String.class);
            // preInit receives the same app key with the literal channel "fn". The later
            // UMConfigure.init call uses "funeng" instead.
            methodPreInit.invoke(null, context.getApplicationContext(), dataBean.getThirdAppKey(), "fn");
            // Call Umeng init.
            initUmeng(context, dataBean);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logErrorEventTagged("upush", new ResultInfo(106, "uno error " + e.getMessage()));
        }
        return this;
    }

    /**
     * Reflection failures are declared rather than caught, so when initUmeng is called from init
     * they reach init's catch block. A direct caller must handle them itself.
     */
    public final void initUmeng(Context context, ChannelDataBean dataBean) throws ClassNotFoundException,
            NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method methodUInit = getStaticMethod("com.umeng.commonsdk.UMConfigure", "init", Context.class,
                String.class, String.class, int.class, String.class);
        // The arguments are the app key, the channel "funeng", device type 1, and the third secret
        // as the push secret.
        methodUInit.invoke(null, context.getApplicationContext(),
                dataBean.getThirdAppKey(), "funeng", 1, dataBean.getThirdSecret());
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        mPushAgent.setDisplayNotificationNumber(0);
        mPushAgent.setResourcePackageName(dataBean.getThirdAppId());
        //注册推送服务
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.d("*********", "deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.e("*********", "onFailure" + code + message);
            }
        });
        // From here on, union ad callbacks go to the single shared UnionAdCallbackBridge instance.
        UMUnionSdk.setAdCallback(UnionAdCallbackBridge.getInstance());
    }

    @Override
    public String getPackageName() {
        return UmengSdkInfo.getPackageName();
    }

    /**
     * Returns null when context is null or when no running process entry has this process's pid.
     * Otherwise it returns the name of the first entry whose pid matches.
     */
    public String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                return proInfo.processName;
            }
        }
        return null;
    }

    @Override
    public String getSdkName() {
        return UmengSdkInfo.getMinSdkVersion();
    }

    @Override
    public String getVersion() {
        return UmengSdkInfo.getVersionName();
    }

}
