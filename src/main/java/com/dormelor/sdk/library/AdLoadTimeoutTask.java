/*
 * Blocks its thread for loader.duration milliseconds, then reports load error 50200 through the
 * loader unless it has closed or has no callback; an interruption only prints the stack trace.
 */
package com.dormelor.sdk.library;

/**
 * 检测广告加载超时
 */
public class AdLoadTimeoutTask implements Runnable {

    public final SplashAdView loader;

    public AdLoadTimeoutTask(SplashAdView loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(loader.duration);
            if (!loader.closed && loader.callback != null) {
                loader.reportLoadError("-1", "",  "", "",50200, "加载失败"   );
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
