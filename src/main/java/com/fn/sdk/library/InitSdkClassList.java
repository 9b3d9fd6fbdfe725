/*
 * Returns a new list holding the F19, F20 and F24 init classes on every call, so one caller's
 * changes never reach another caller's list.
 */
package com.fn.sdk.library;

import com.fn.sdk.sdk.initmodel.f19.F19;
import com.fn.sdk.sdk.initmodel.f20.F20;
import com.fn.sdk.sdk.initmodel.f24.F24;

import java.util.ArrayList;
import java.util.List;

/**
 * The init-only channels (BaseChannel classes under sdk/initmodel) that ChannelSdkRegistry and
 * SdkInitializer register and start.
 */
public class InitSdkClassList {
    public static List<Class<?>> getClasses() {
        List<Class<?>> classes = new ArrayList<>();
        classes.add(F19.class);
        classes.add(F20.class);
        classes.add(F24.class);
        return classes;
    }
}
