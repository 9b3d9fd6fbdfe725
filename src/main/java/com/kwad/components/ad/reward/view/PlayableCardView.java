/*
 * Builds and fills the info card shown for a playable ad. createView inflates the stub, finds the
 * child views and makes the card, the install-try button and the action button report clicks
 * through this class. bindData copies fields from the ad template into a LiveSubscribeInfo, and
 * updateView applies them to the views: button corners, description and tag visibility, the action
 * button's download binding and the app icon. show reveals the card, and the optional Callback
 * receives shown and click events. The view fields stay null until createView runs, and updateView
 * returns early in that case.
 */
package com.kwad.components.ad.reward.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.components.ad.reward.model.LiveSubscribeInfo;
import com.kwad.components.ad.widget.KsAppTagsView;
import com.kwad.components.core.widget.KSCornerButton;
import com.kwad.components.core.widget.KsConvertButton;
import com.kwad.components.core.widget.KsLogoView;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdInfoUtils;
import com.kwad.sdk.core.response.helper.AdTagHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.widget.corner.CornerConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PlayableCardView extends BaseCardPresenter implements View.OnClickListener {

  protected View middleDivider;
  protected KsLogoView logoView;
  protected ImageView iconView;
  protected TextView nameView;
  protected TextView descView;
  protected TextView descView2;
  protected KsAppTagsView tagsView;
  protected KSCornerButton installTryButton;
  protected KsConvertButton actionButton;

  /**
   * Layout used for each tag item, passed to the tags view together with the tag list.
   */
  protected int tagItemLayoutId = R.layout.ksad_reward_apk_info_card_tag_item;

  /**
   * Read during bindData and passed into the playable-style lookup, so set it before binding.
   */
  protected boolean adTagVisible = true;

  /**
   * May be null. Every event is then silently dropped.
   */
  protected Callback listener;

  public final void setListener(Callback listener) {
    this.listener = listener;
  }

  @Override
  protected final void bindData(CardBindParams cardBindParams) {
    super.bindData(cardBindParams);
    // Without a template, liveSubscribeInfo stays null and updateView returns at once, so the
    // previous content remains.
    boolean adTagVisibleFinal = adTagVisible;
    LiveSubscribeInfo liveSubscribeInfo = null;
    if (cardBindParams != null && cardBindParams.mAdTemplate != null) {
      AdTemplate adTemplate = cardBindParams.mAdTemplate;
      AdInfo adInfo = AdInfoHelper.getAdInfo(adTemplate);
      liveSubscribeInfo = new LiveSubscribeInfo();
      liveSubscribeInfo.title = AdInfoUtils.getAdTitle(adInfo);
      liveSubscribeInfo.appIconUrl = AdInfoUtils.getAppIconUrl(adInfo);
      liveSubscribeInfo.description = adInfo.adBaseInfo.adDescription;
      liveSubscribeInfo.tags = AdTagHelper.getAppTags(adTemplate);
      liveSubscribeInfo.extraInfo = AdInfoUtils.getExtraInfo(adInfo);
      liveSubscribeInfo.playableStyle =
          AdInfoHelper.getPlayableStyle(adTemplate, adTagVisibleFinal);
      liveSubscribeInfo.adTemplate = adTemplate;
      liveSubscribeInfo.mApkDownloadHelper = cardBindParams.mApkDownloadHelper;
    }
    updateView(liveSubscribeInfo);
  }

  /**
   * Protected so subclasses can restyle the card. A null info or a missing install-try button,
   * which also covers the case where createView never ran or the layout lacks it, makes this a
   * no-op.
   */
  protected void updateView(LiveSubscribeInfo liveSubscribeInfo) {
    if (liveSubscribeInfo == null || installTryButton == null) {
      return;
    }
    int playableStyle = liveSubscribeInfo.playableStyle;
    if (installTryButton != null && actionButton != null) {
      // Style 1 gives both buttons their default corners and shows the divider between them. Any
      // style other than 1 or 2 leaves corners and divider as they were but still redraws the
      // buttons.
      if (playableStyle == 1) {
        installTryButton.getCornerConf().resetCorners();
        actionButton.getCornerConf().resetCorners();
        middleDivider.setVisibility(View.VISIBLE);
      } else if (playableStyle == 2) {
        // The two buttons sit side by side: round only their outer corners.
        CornerConfig cornerConfig = installTryButton.getCornerConf();
        cornerConfig.bottomLeft = cornerConfig.topLeft = true;
        cornerConfig.bottomRight = cornerConfig.topRight = false;
        cornerConfig = actionButton.getCornerConf();
        cornerConfig.bottomLeft = cornerConfig.topLeft = false;
        cornerConfig.bottomRight = cornerConfig.topRight = true;
        middleDivider.setVisibility(View.GONE);
      }
      // postInvalidate requests the redraw on the UI thread, so the changed corner flags take
      // effect.
      installTryButton.postInvalidate();
      actionButton.postInvalidate();
    }
    logoView.bindAdTemplate(liveSubscribeInfo.adTemplate);
    nameView.setText(liveSubscribeInfo.title);
    descView.setText(liveSubscribeInfo.description);
    // When the layout has a second description view, the text goes into both. Empty text hides
    // both, compact style shows only the second, and otherwise only the first is shown.
    if (descView2 != null) {
      descView2.setText(liveSubscribeInfo.description);
      if (TextUtils.isEmpty(liveSubscribeInfo.description)) {
        descView.setVisibility(View.GONE);
        descView2.setVisibility(View.GONE);
      } else if (liveSubscribeInfo.isCompactStyle()) {
        descView.setVisibility(View.GONE);
        descView2.setVisibility(View.VISIBLE);
      } else {
        descView.setVisibility(View.VISIBLE);
        descView2.setVisibility(View.GONE);
      }
    } else {
      // With a single description view it is hidden only when the text is empty.
      descView.setVisibility(TextUtils.isEmpty(liveSubscribeInfo.description)
          ? View.GONE : View.VISIBLE);
    }
    if (tagsView != null) {
      tagsView.setAppTags(liveSubscribeInfo.tags, tagItemLayoutId);
      // Tags are set even in compact style; they are only hidden.
      tagsView.setVisibility(liveSubscribeInfo.isCompactStyle() ? View.GONE : View.VISIBLE);
    }
    // The action button takes the helper and template before its label is computed, because
    // getAdActionDesc is called on the button right after.
    actionButton.mApkDownloadHelper = liveSubscribeInfo.mApkDownloadHelper;
    actionButton.mAdTemplate = liveSubscribeInfo.adTemplate;
    if (actionButton.mApkDownloadHelper != null) {
      // Registers the button itself as a listener on the download helper. Binding again adds the
      // button once more to whatever helper is current.
      actionButton.mApkDownloadHelper.addListener(actionButton);
    }
    actionButton.setActionText(actionButton.getAdActionDesc());

    KSImageLoader.loadAppIcon(iconView, liveSubscribeInfo.appIconUrl, liveSubscribeInfo.adTemplate, 12);
  }

  /**
   * Must run before bindData has any visible effect and before show. The click listeners are set
   * only when a root view was inflated.
   */
  public final void createView(ViewGroup stubView) {
    super.inflateStub(stubView, getPlayableStubId(), getPlayableRootId());
    findViews(rootView);
    if (rootView != null) {
      rootView.setOnClickListener(this);
      installTryButton.setOnClickListener(this);
      actionButton.setOnClickListener(this);
    }
  }

  /**
   * Subclasses override this id and the root id to reuse the card logic with another stub.
   */
  protected int getPlayableStubId() {
    return R.id.ksad_reward_playable_card_stub;
  }

  protected int getPlayableRootId() {
    return R.id.ksad_reward_playable_card_root;
  }

  /**
   * Any id missing from the layout leaves its field null. updateView and the descView2 and
   * tagsView checks depend on that.
   */
  protected void findViews(ViewGroup viewGroup) {
    if (viewGroup == null) {
      return;
    }
    logoView = viewGroup.findViewById(R.id.ksad_reward_playable_logo);
    iconView = viewGroup.findViewById(R.id.ksad_reward_playable_icon);
    nameView = viewGroup.findViewById(R.id.ksad_reward_playable_name);
    tagsView = viewGroup.findViewById(R.id.ksad_reward_playable_tags);
    descView = viewGroup.findViewById(R.id.ksad_reward_playable_desc);
    descView2 = viewGroup.findViewById(R.id.ksad_reward_playable_desc2);
    installTryButton = viewGroup.findViewById(R.id.ksad_reward_playable_install_try);
    actionButton = viewGroup.findViewById(R.id.ksad_reward_playable_action);
    middleDivider = viewGroup.findViewById(R.id.ksad_reward_playable_middle_divider);
  }

  @Override
  public void onClick(View view) {
    NBSActionInstrumentation.onClickEventEnter(view, this);
    // Dispatches on which view was clicked. Each branch forwards to the matching callback only
    // when a listener is set. The enter and exit instrumentation calls wrap every path.
    if (view.equals(installTryButton)) {
      if (listener != null) {
        listener.onInstallTryClick();
      }
    } else if (view.equals(actionButton)) {
      if (listener != null) {
        listener.onActionClick();
      }
    } else if (view.equals(rootView)) {
      if (listener != null) {
        listener.onCardClick();
      }
    }
    NBSActionInstrumentation.onClickEventExit();
  }

  /**
   * Does nothing before createView. onCardShown fires only after the root is made visible.
   */
  public final void show() {
    if (rootView == null) {
      return;
    }
    rootView.setVisibility(View.VISIBLE);
    if (listener != null) {
      listener.onCardShown();
    }
  }

  public interface Callback {
    void onCardShown();

    void onCardClick();

    void onInstallTryClick();

    void onActionClick();
  }
}
