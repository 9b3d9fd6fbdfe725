package com.fn.sdk.library;

import com.fn.sdk.sdk.model.splashreward.F10;
import com.fn.sdk.sdk.model.interstitial.F13;
import com.fn.sdk.sdk.model.wannuo.F15;
import com.fn.sdk.sdk.model.baidu.F16;
import com.fn.sdk.sdk.model.dormelor.F17;
import com.fn.sdk.sdk.model.windmill.F2;
import com.fn.sdk.sdk.model.jd.F21;
import com.fn.sdk.sdk.model.dxys.F22;
import com.fn.sdk.sdk.model.f23.F23;
import com.fn.sdk.sdk.model.umeng.F24;
import com.fn.sdk.sdk.model.voice.F25;
import com.fn.sdk.sdk.model.fox.F26;
import com.fn.sdk.sdk.model.novel.F27;
import com.fn.sdk.sdk.model.gdt.F4;
import com.fn.sdk.sdk.model.channelfive.F5;
import com.fn.sdk.sdk.model.kuaishou.F6;
import com.fn.sdk.sdk.model.pangle.F7;
import com.fn.sdk.sdk.model.f8.F8;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one class reference per ad model and lists them all in a fixed order. A model whose
 * constant is declared here but not added in getModelClasses is never returned to callers.
 */
public class SdkModelRegistry {
    public static final Class<?> gdtAdModel = F4.class;
    public static final Class<?> kuaishouAdapter = F6.class;
    public static final Class<?> windmillAdModel = F2.class;
    public static final Class<?> f8Adapter = F8.class;
    public static final Class<?> pangleAdapter = F7.class;
    public static final Class<?> channelFiveAdapter = F5.class;
    public static final Class<?> splashRewardAd = F10.class;
    public static final Class<?> interstitialAd = F13.class;
    public static final Class<?> wannuoAd = F15.class;
    public static final Class<?> baiduAd = F16.class;
    public static final Class<?> dormeLorAd = F17.class;

    public static final Class<?> jdAdModel = F21.class;
    public static final Class<?> dxysAdModel = F22.class;
    public static final Class<?> floatAdModel = F23.class;
    public static final Class<?> umengAdModel = F24.class;
    public static final Class<?> voiceAdModel = F25.class;
    public static final Class<?> foxAdModel = F26.class;
    public static final Class<?> novelAdModel = F27.class;

    /**
     * Builds a new mutable list on each call, so callers may change it without touching the
     * constants. The order runs from gdtAdModel to novelAdModel and is kept exactly, 18 entries in
     * all.
     */
    public static List<Class<?>> getModelClasses() {
        List<Class<?>> classes = new ArrayList<>();
        classes.add(gdtAdModel);
        classes.add(kuaishouAdapter);
        classes.add(windmillAdModel);
        classes.add(f8Adapter);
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
