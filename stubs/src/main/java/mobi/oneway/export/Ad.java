package mobi.oneway.export;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class Ad {
    public static class OWSplashAd {
        public void showSplashAd(android.view.ViewGroup a0) { }
        public void loadSplashAd() { }
    }
    public static class OWRewardedAd {
        public void destory() { }
        public void show(android.app.Activity a0) { }
        public void loadAd() { }
        /**
         * Always false, and loadAd fetches nothing, so no listener is ever called, unlike the real
         * SDK.
         */
        public boolean isReady() { return false; }
    }
    public static class OWInterstitialAd {
        public boolean isReady() { return false; }
        public void show(android.app.Activity a0) { }
        public void loadAd() { }
    }
    public static class OnewaySdk {
    }
}
