/*
 * Creates an instance of each SDK channel class listed by InitSdkClassList and checks that it
 * reports a name, version and package, logging error 106 for any class that lacks one or cannot be
 * created. init hands each class to a cached thread pool as its own task, so the checks run
 * concurrently and init returns before they finish.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkInitializer {
    public static SdkInitializer instance;
    /**
     * A cached pool makes new threads as needed, so every listed class can be checked on its own
     * thread at once.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    public List<Class<?>> sdkClasses = new ArrayList<>();

    public static SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    /**
     * The class list is fixed at construction; the shared instance never reloads it.
     */
    public SdkInitializer() {
        sdkClasses = InitSdkClassList.getClasses();
    }

    public void init(final Context context, String appId) {
        initAllSdks();
    }

    public final void initAllSdks() {
        if (sdkClasses != null && sdkClasses.size() > 0) {
            for (int i = 0; i < sdkClasses.size(); i++) {
                // Copied into a final local so the anonymous Runnable captures this iteration's
                // class.
                final Class sdkClass = sdkClasses.get(i);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        runInitSdk(SdkInitializer.this, sdkClass);
                    }
                });
            }
        }
    }

    public final void initSdk(Class<?> sdkClass) {
        try {
            // Reloads the class by name and creates it through its no-argument constructor; a
            // class without an accessible one ends in the catch below as error 106.
            Class c = Class.forName(sdkClass.getName());
            BaseChannel channel = (BaseChannel) c.newInstance();
            String sdkName = channel.getSdkName();
            String sdkVersion = channel.getVersion();
            String sdkPackage = channel.getPackageName();
            channel.getChannel();
            // One empty or null value among the three is enough to log, and the message carries
            // all three.
            if (TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(sdkVersion) || TextUtils.isEmpty(sdkPackage)) {
                LogUtil.logErrorEventDebug(new ResultInfo(106, String.format("sdk:%s, sdkName:%s, sdkVersion:%s, sdkPackage:%s", c, sdkName, sdkVersion, sdkPackage)));
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            LogUtil.logErrorEventDebug(new ResultInfo(106, e.getMessage()));
        }
    }

    public static void runInitSdk(SdkInitializer sdkInitializer, Class clazz) {
        sdkInitializer.initSdk(clazz);
    }
}
