/*
 * Subclasses the framework timer without changes. getInstance always returns the same object,
 * while newInstance returns a separate one on each call.
 */
package com.lannerio.clouddisk.utils;

/** The app's timers: the framework's RxTimerUtil under the name the app imports. */
public class RxTimerUtil extends com.lannerio.framework.core.utils.RxTimerUtil {

    /**
     * An empty sub-interface, so app code can name IRxNext from this package.
     */
    public interface IRxNext extends com.lannerio.framework.core.utils.RxTimerUtil.IRxNext {
    }

    private static final RxTimerUtil INSTANCE = new RxTimerUtil();

    public static RxTimerUtil getInstance() {
        return INSTANCE;
    }

    public static RxTimerUtil newInstance() {
        return new RxTimerUtil();
    }
}
