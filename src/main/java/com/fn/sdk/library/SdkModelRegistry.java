/*
 * Lists the channel model classes. Each class is held in a static final field through a class
 * literal, and getModelClasses returns all of them in a fixed order for callers that go through
 * the channels.
 */
package com.fn.sdk.library;

import com.fn.sdk.sdk.model.f10.F10;
import com.fn.sdk.sdk.model.f13.F13;
import com.fn.sdk.sdk.model.f15.F15;
import com.fn.sdk.sdk.model.f16.F16;
import com.fn.sdk.sdk.model.f17.F17;
import com.fn.sdk.sdk.model.windmill.WindmillChannel;
import com.fn.sdk.sdk.model.jd.JdChannel;
import com.fn.sdk.sdk.model.dxys.DxysChannel;
import com.fn.sdk.sdk.model.f23.F23;
import com.fn.sdk.sdk.model.f24.F24;
import com.fn.sdk.sdk.model.f25.F25;
import com.fn.sdk.sdk.model.f26.F26;
import com.fn.sdk.sdk.model.f27.F27;
import com.fn.sdk.sdk.model.f4.F4;
import com.fn.sdk.sdk.model.f5.F5;
import com.fn.sdk.sdk.model.f6.F6;
import com.fn.sdk.sdk.model.f7.F7;
import com.fn.sdk.sdk.model.f8.F8;

import java.util.ArrayList;
import java.util.List;

public class SdkModelRegistry {
    /**
     * A class literal loads a class without initializing it, so holding these references runs no
     * static code of the channel classes.
     */
    public static final Class<?> gdtAdModel = F4.class;
    public static final Class<?> kuaishouAdapter = F6.class;
    public static final Class<?> windmillAdModel = WindmillChannel.class;
    public static final Class<?> onewayAdapter = F8.class;
    public static final Class<?> pangleAdapter = F7.class;
    public static final Class<?> channelFiveAdapter = F5.class;
    public static final Class<?> splashRewardAd = F10.class;
    public static final Class<?> interstitialAd = F13.class;
    public static final Class<?> wannuoAd = F15.class;
    public static final Class<?> baiduAd = F16.class;
    public static final Class<?> dormeLorAd = F17.class;

    public static final Class<?> jdAdModel = JdChannel.class;
    public static final Class<?> dxysAdModel = DxysChannel.class;
    public static final Class<?> floatAdModel = F23.class;
    public static final Class<?> umengAdModel = F24.class;
    public static final Class<?> voiceAdModel = F25.class;
    public static final Class<?> foxAdModel = F26.class;
    public static final Class<?> novelAdModel = F27.class;

    /**
     * Builds a new list on each call with all 18 fields in declaration order, so callers may
     * change the result without affecting the registry. A new field must also be added here to be
     * returned.
     */
    public static List<Class<?>> getModelClasses() {
        List<Class<?>> classes = new ArrayList<>();
        classes.add(gdtAdModel);
        classes.add(kuaishouAdapter);
        classes.add(windmillAdModel);
        classes.add(onewayAdapter);
        classes.add(pangleAdapter);
        classes.add(channelFiveAdapter);
        classes.add(splashRewardAd);
        classes.add(interstitialAd);
        classes.add(wannuoAd);
        classes.add(baiduAd);
        classes.add(dormeLorAd);
        classes.add(jdAdModel);
        classes.add(dxysAdModel);
        classes.add(floatAdModel);
        classes.add(umengAdModel);
        classes.add(voiceAdModel);
        classes.add(foxAdModel);
        classes.add(novelAdModel);
        return classes;
    }
}
