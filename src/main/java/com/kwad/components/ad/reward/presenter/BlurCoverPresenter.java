/*
 * Shows a blurred copy of the ad's cover image behind a reward video. onCreate looks up the cover
 * view and must run before onBind, which reads the first ad info in the template, sets the view's
 * visibility and starts the blurred load. The static loader can also be called from elsewhere with
 * any ImageView.
 */
package com.kwad.components.ad.reward.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.kwad.components.ad.reward.RewardCardActions;
import com.kwad.components.ad.reward.kwai.PlayableHelper;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.imageloader.core.DisplayImageOptionsCompat;
import com.kwad.sdk.core.imageloader.core.decode.DecodedResult;
import com.kwad.sdk.core.imageloader.core.listener.SimpleImageLoadingListener;
import com.kwad.sdk.core.imageloader.utils.BlurUtils;
import com.kwad.sdk.core.response.helper.AdInfoChecker;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdInfoUtils;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.InputStream;

/**
 * Holds the cover view, found once in onCreate, and the ad info passed in at construction, which
 * drives part of the visibility decision.
 */
public class BlurCoverPresenter extends BasePresenter {

  private ImageView coverView;
  private AdInfo adInfo;

  public BlurCoverPresenter(AdInfo adInfo) {
    this.adInfo = adInfo;
  }

  @Override
  public final void onBind() {
    super.onBind();

    AdTemplate adTemplate = rewardParams.mAdTemplate;

    // With an empty ad info list nothing is touched, so the cover keeps whatever visibility the
    // layout gave it.
    if (adTemplate.adInfoList.size() > 0) {
      String coverUrl = AdInfoUtils.getCoverUrl(adTemplate.adInfoList.get(0));
      coverView.setVisibility(getCoverVisibility());
      loadBlurCover(coverView, coverUrl, adTemplate);
    }
  }

  /**
   * Subclasses can override this to point at a different cover view in their own layout.
   */
  protected int getCoverViewId() {
    return R.id.ksad_blur_video_cover;
  }

  /**
   * Checks conditions in order and returns VISIBLE at the first match. The first three and the
   * fifth need portrait orientation. The fourth ignores orientation: a video cover on an ad that
   * is neither full-screen video nor playable is shown even in landscape. If nothing matches, the
   * cover is GONE.
   */
  protected int getCoverVisibility() {
    Context context = getContext();
    if (AdInfoHelper.needBlurCover(rewardParams.mAdTemplate)
            && !ScreenUtils.isLandscape(context)) {
      return View.VISIBLE;
    }
    if (RewardCardActions.isRewardCardAd(rewardParams.mAdTemplate)
            && !ScreenUtils.isLandscape(context)) {
      return View.VISIBLE;
    }
    if (AdInfoHelper.needBlurBackground(rewardParams.mAdTemplate)
            && !ScreenUtils.isLandscape(context)) {
      return View.VISIBLE;
    }
    if (!AdInfoUtils.isFullScreenVideo(adInfo)
            && !PlayableHelper.isPlayableAd(adInfo) && AdInfoChecker.hasVideoCover(adInfo)) {
      return View.VISIBLE;
    }
    if (AdInfoUtils.isPlayableCard(adInfo)
            && PlayableHelper.isPlayableEnabled()
            && !ScreenUtils.isLandscape(context)) {
      return View.VISIBLE;
    }
    return View.GONE;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    coverView = findViewById(getCoverViewId());
  }

  /**
   * An empty or null URL returns before any loader call, leaving the view as it was.
   */
  public static void loadBlurCover(ImageView view, String coverUrl, AdTemplate adTemplate) {
    if (TextUtils.isEmpty(coverUrl)) {
      return;
    }
    DisplayImageOptionsCompat options = new DisplayImageOptionsCompat.Builder()
        .setBlurRadius(50).build();
    // The options ask the loader for radius 50, and the decode hook below also blurs with radius
    // 50 itself.
    KSImageLoader.loadImage(view, coverUrl, adTemplate, options, new SimpleImageLoadingListener() {
      @Override
      public final boolean onDecode(String imageUri, InputStream inputStream, DecodedResult decodedResult) {
        // Replaces the decoded bitmap with a stack-blurred copy of the raw stream, so the view
        // receives only the blurred image.
        decodedResult.mBitmap = BlurUtils.stackBlur(NBSBitmapFactoryInstrumentation.decodeStream(inputStream), 50, false);
        return true;
      }

      @Override
      public final void onLoadingComplete(String imageUri, View view, DecodedResult result) {
      }
    });
  }
}
