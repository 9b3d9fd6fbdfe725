package mobi.oneway.export;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class AdListener {
    public interface OWSplashAdListener {
        default void onAdReady() { }
        default void onAdShow() { }
        default void onAdClick() { }
        default void onAdFinish() { }
        default void onAdError(mobi.oneway.export.enums.OnewaySdkError a0, String a1) { }
    }
    public interface OWRewardedAdListener {
        default void onAdReady() { }
        default void onAdShow(String a0) { }
        default void onAdClick(String a0) { }
        default void onAdClose(String a0, mobi.oneway.export.enums.OnewayAdCloseType a1) { }
        default void onAdFinish(String a0, mobi.oneway.export.enums.OnewayAdCloseType a1, String a2) { }
        default void onSdkError(mobi.oneway.export.enums.OnewaySdkError a0, String a1) { }
    }
    public interface OWInterstitialAdListener {
        default void onSdkError(mobi.oneway.export.enums.OnewaySdkError a0, String a1) { }
        default void onAdReady() { }
        default void onAdShow(String a0) { }
        default void onAdClick(String a0) { }
        default void onAdClose(String a0, mobi.oneway.export.enums.OnewayAdCloseType a1) { }
        default void onAdFinish(String a0, mobi.oneway.export.enums.OnewayAdCloseType a1, String a2) { }
    }
}
