/*
 * Adapts the openadsdk template interstitial to the mediation AdListener. loadAd sizes an ad slot
 * from the strategy's ratio option and requests one ad. The first ad returned gets its interaction
 * listener bound, is rendered and is reported as preloaded, with a bidding price reported under
 * header bidding. The ad counts as ready only after onRenderSuccess, and showAd, win, loss and
 * destroy all act on that stored ad.
 */
package com.velrilio.toutiao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.ADStrategy;

import java.util.List;
import java.util.Map;

/**
 * 管理toutiao的模版插屏广告
 */

public class TouTiaoInteractionExpressAd extends TouTiaoInterstitialAd {
    private TTNativeExpressAd mTTAd;

    private ADStrategy mADStrategy;
    private AdListener mInterstitialAdListener;
    /**
     * Set only by onRenderSuccess; together with a non-null mTTAd it decides isReady.
     */
    private boolean isRenderSuccess;

    public TouTiaoInteractionExpressAd(ADStrategy adStrategy, AdListener interstitialAdListener) {
        isRenderSuccess = false;
        mADStrategy = adStrategy;
        mInterstitialAdListener = interstitialAdListener;
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {
        // The strategy argument is ignored; readiness depends only on the stored ad and its render
        // state.
        if (mTTAd == null || !isRenderSuccess) {
            return false;
        }

        return true;
    }

    @Override
    public void loadAd(String groupId, final ADStrategy adStrategy) {
        try {
            mADStrategy = adStrategy;
            AdSlot mSlot;
            String mPlacementId = adStrategy.getPlacement_id();
            // Default 300x300 slot. The ratio scales the side of its larger part, dividing before
            // multiplying: "16:9" gives width 300/9*16 = 33*16 = 528, "9:16" gives height 528, and
            // "1:1" keeps 300x300.
            int width = 300;
            int height = 300;
            try {
                String ratio = (String) adStrategy.getOptions().get("ratio");
                if (!TextUtils.isEmpty(ratio)) {
                    String[] split = ratio.split(":");
                    if (Integer.parseInt(split[0]) > Integer.parseInt(split[1])) {
                        width = width / Integer.parseInt(split[1]) * Integer.parseInt(split[0]);
                    } else {
                        height = height / Integer.parseInt(split[0]) * Integer.parseInt(split[1]);
                    }
                }
            } catch (Exception e) {
                // A null options map, a non-string option, a ratio without a colon, non-numeric
                // parts or a zero divisor all land here and keep the 300x300 default.
                e.printStackTrace();
            }
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd width: " + width + " height:" + height);
            // Exactly one ad is requested with deep links allowed, and the computed size is the
            // express view size the SDK is asked to render.
            mSlot = new AdSlot.Builder()
                    .setCodeId(mPlacementId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width, height)
                    .build();

            ToutiaoAdapterProxy.getInstance().getTTAdNative().loadInteractionExpressAd(mSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    failToOutWhenLoad(new WMAdapterError(code, message), adStrategy);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // An empty result returns without any callback, so the mediation listener
                    // hears nothing for this load.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    mTTAd = list.get(0);
                    if (null != mTTAd) {
                        // The interaction listener is bound before render() so that render success
                        // or failure has a listener to reach.
                        bindAdListener(mTTAd, adStrategy);
                        mTTAd.render();
                        if (null != mInterstitialAdListener) {
                            // Preload success is reported as soon as render starts; full load
                            // success waits for onRenderSuccess.
                            mInterstitialAdListener.onInterstitialAdPreLoadSuccess(adStrategy);
                        }
                        // Only header bidding with bid type 1 reads a price: a non-empty
                        // request_id is saved in the strategy's HB response, and price is the
                        // SDK's "price" entry cast to int, or 0 when absent.
                        if (adStrategy.getHb() == 1 && adStrategy.getBid_type() == 1) {
                            int price = 0;
                            Map<String, Object> mediaExtraInfo = mTTAd.getMediaExtraInfo();
                            if (mediaExtraInfo != null) {
                                Object priceObj = mediaExtraInfo.get("price");
                                String requestId = (String) mediaExtraInfo.get("request_id");
                                if (!TextUtils.isEmpty(requestId)) {
                                    adStrategy.setHbResponse(new ADStrategy.HBResponse("", "", requestId, ""));
                                }
                                if (priceObj != null) {
                                    price = (int) priceObj;
                                }
                            }
                            if (null != mInterstitialAdListener) {
                                mInterstitialAdListener.adapterDidLoadBiddingPriceSuccess(adStrategy, price);
                            }
                        }
                    }
                }
            });
        } catch (Throwable e) {
            // Any throwable while building or sending the request is reported as a load failure
            // with the request error code.
            failToOutWhenLoad(new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "TT catch error load " + e.getMessage()), adStrategy);
        }
    }

    @Override
    public void showAd(final Activity activity, ADStrategy adStrategy) {
        try {
            if (mTTAd != null) {
                // Under header bidding the strategy's eCPM is set as the ad's price before it is
                // shown.
                if (adStrategy.getHb() == 1) {
                    mTTAd.setPrice((double) adStrategy.getEcpm());
                }
                mTTAd.showInteractionExpressAd(activity);
            } else {
                // Showing before a successful load reports a play failure instead of throwing.
                failToOutWhenShow(new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), "mTTAd is null when show"), adStrategy);
            }
        } catch (Throwable e) {
            failToOutWhenShow(new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), "TT catch error when show " + e.getMessage()), adStrategy);
        }
    }

    private void bindAdListener(TTNativeExpressAd ad, final ADStrategy adStrategy) {
        // Forwards each interaction callback to the mediation listener; a render failure is
        // reported as a load failure, since loading only counts as done after rendering.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (null != mInterstitialAdListener) {
                    mInterstitialAdListener.onInterstitialAdClick(adStrategy);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (null != mInterstitialAdListener) {
                    mInterstitialAdListener.onInterstitialAdStartPlaying(adStrategy);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (null != mInterstitialAdListener) {
                    WMAdapterError error = new WMAdapterError(code, msg);
                    mInterstitialAdListener.onInterstitialAdFailToLoad(error, adStrategy);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Marks the ad ready for isReady before telling the listener that loading
                // succeeded.
                isRenderSuccess = true;
                if (null != mInterstitialAdListener) {
                    mInterstitialAdListener.onInterstitialAdLoadSuccess(adStrategy);
                }
            }

            @Override
            public void onAdDismiss() {
                if (null != mInterstitialAdListener) {
                    mInterstitialAdListener.onInterstitialAdClose(adStrategy);
                }
            }
        });
        // The download listener is attached only to ads whose interaction type is download, and
        // every one of its callbacks does nothing.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    @Override
    public void destroy() {
        if (null != mTTAd) {
            mTTAd.destroy();
        }
    }

    @Override
    public void win(double price) {
        if (null != mTTAd) {
            // win and loss pass the auction outcome to the stored ad and do nothing if no ad has
            // loaded.
            mTTAd.win(price);
        }
    }

    @Override
    public void loss(double price, String lossReason, String winnerPlatform) {
        if (null != mTTAd) {
            mTTAd.loss(price, lossReason, winnerPlatform);
        }
    }

    private void failToOutWhenLoad(WMAdapterError err, ADStrategy adStrategy) {
        // Both failure helpers drop the error when no listener was given.
        if (null != mInterstitialAdListener) {
            mInterstitialAdListener.onInterstitialAdFailToLoad(err, adStrategy);
        }
    }

    private void failToOutWhenShow(WMAdapterError err, ADStrategy adStrategy) {
        if (null != mInterstitialAdListener) {
            mInterstitialAdListener.onInterstitialAdFailToPlaying(err, adStrategy);
        }
    }
}
