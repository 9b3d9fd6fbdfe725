/*
 * Drives a card inflated from a view stub in three steps. initViews inflates the stub and looks up
 * the views, onBind fills them from a LiveSubscribeInfo built from the ad template, and onUnbind
 * cancels any badge animation. The animator and followerArea fields are package-private so
 * BadgeAnimationStarter and FollowerAnimationStarter can read and set them. Taps on the follow
 * button and on the card root go to RewardCardActions with different codes. initViews must run
 * before onBind, because onBind dereferences the views it finds.
 */
package com.kwad.components.ad.reward.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.components.ad.config.AdConfigSwitch;
import com.kwad.components.ad.reward.RewardCardActions;
import com.kwad.components.ad.reward.model.LiveSubscribeInfo;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.ScreenUtils;
import com.kwad.sdk.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LiveSubscribeCardPresenter extends BaseCardPresenter implements View.OnClickListener {
    public TextView badgeView;
    /**
     * Set by BadgeAnimationStarter, whose end listener restarts the set only while this field is
     * non-null.
     */
    Animator animator;
    /**
     * A HashSet does not keep insertion order, so the pairing of icons to avatar urls is not
     * necessarily icon1, icon2, icon3 in list order.
     */
    private Set<ImageView> followerIconViews = new HashSet<>();
    private ImageView kwaiLogoView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private TextView followButton;
    View followerArea;
    private TextView countView;
    private RewardCardActions actions;

    public LiveSubscribeCardPresenter(RewardCardActions actions) {
        this.actions = actions;
    }

    @Override
    protected void onLayoutChanged(boolean isPortrait) {
        super.onLayoutChanged(isPortrait);
        Context context = rootView.getContext();
        // Checks the current screen orientation rather than the isPortrait argument. Only in
        // landscape is the width replaced; in portrait the layout's own width stays.
        if (!ScreenUtils.isPortrait(context)) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.width =
                    context.getResources().getDimensionPixelSize(R.dimen.ksad_live_subscribe_card_width_horizontal);
            rootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onBind(CardBindParams bindParams) {
        super.onBind(bindParams);
        AdTemplate adTemplate = bindParams.mAdTemplate;
        // With no template, every view keeps the content it already had.
        if (adTemplate == null) {
            return;
        }
        LiveSubscribeInfo subscribeInfo = LiveSubscribeInfo.fromTemplate(adTemplate);
        nameView.setText(subscribeInfo.title);
        descView.setText(subscribeInfo.liveStartTime);
        followButton.setText(subscribeInfo.followText);
        String avatarUrl = subscribeInfo.avatarUrl;
        // The same placeholder drawable is reused for the subscriber icons further down.
        Drawable placeholder = avatarView.getResources().getDrawable(R.drawable.ksad_ic_default_user_avatar);
        KSImageLoader.loadCircleIcon(avatarView, avatarUrl, placeholder);
        String logoUrl = AdConfigSwitch.kwaiLogoUrl.getValue();
        // The logo loads only when the configured url is non-empty; otherwise the view keeps its
        // layout image.
        if (!StringUtils.isNullOrEmpty(logoUrl)) {
            KSImageLoader.loadImage(kwaiLogoView, logoUrl, subscribeInfo.adTemplate);
        }

        // Returning here hides the follower area and skips both the count text and the subscriber
        // avatars.
        if (!subscribeInfo.hasSubscribers) {
            followerArea.setVisibility(View.GONE);
            return;
        }

        followerArea.setVisibility(View.VISIBLE);

        String countText = subscribeInfo.subscriberName;
        // When the subscriber name is empty, the count view keeps its previous text.
        if (!TextUtils.isEmpty(countText)) {
            countView.setText(String.format("%s已预约直播", countText));
        }

        if (subscribeInfo.subscriberAvatarUrls != null) {
            List<String> subscriberAvatarUrls = subscribeInfo.subscriberAvatarUrls;
            int idx = 0;
            // Visits all three icons and shows one only when its index is below the url count. For
            // example, with two urls, two icons are made visible and loaded, and the third keeps
            // its current visibility and image.
            for (ImageView imageView : followerIconViews) {
                if (idx < subscriberAvatarUrls.size()) {
                    imageView.setVisibility(View.VISIBLE);
                    String url = subscriberAvatarUrls.get(idx);
                    KSImageLoader.loadCircleIcon(imageView, url, placeholder);
                }
                idx++;
            }
        }
    }

    /**
     * Views are looked up only when the stub yields a non-null rootView; otherwise every view
     * field stays null.
     */
    public void initViews(ViewGroup cardStubView) {
        super.inflateStub(cardStubView, R.id.ksad_reward_live_subscribe_stub, R.id.ksad_reward_live_subscribe_root);
        if (rootView == null) {
            return;
        }
        badgeView = rootView.findViewById(R.id.ksad_reward_live_subscribe_badge);
        kwaiLogoView = rootView.findViewById(R.id.ksad_reward_live_subscribe_kwai_logo);
        avatarView = rootView.findViewById(R.id.ksad_reward_live_subscribe_icon);
        nameView = rootView.findViewById(R.id.ksad_reward_live_subscribe_name);
        descView = rootView.findViewById(R.id.ksad_reward_live_subscribe_desc);
        followButton = rootView.findViewById(R.id.ksad_reward_live_subscribe_btn_follow);
        followerArea = rootView.findViewById(R.id.ksad_reward_live_subscribe_follower_area);
        ImageView followerIcon1 = rootView.findViewById(R.id.ksad_reward_live_subscribe_follower_icon1);
        ImageView followerIcon2 = rootView.findViewById(R.id.ksad_reward_live_subscribe_follower_icon2);
        ImageView followerIcon3 = rootView.findViewById(R.id.ksad_reward_live_subscribe_follower_icon3);
        followerIconViews.add(followerIcon1);
        followerIconViews.add(followerIcon2);
        followerIconViews.add(followerIcon3);
        countView = rootView.findViewById(R.id.ksad_reward_live_subscribe_count);
        rootView.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The follow button reports action 29 with 1, and its early return still calls the exit
        // hook. A tap on the card root reports 53 with 2.
        if (v.equals(followButton)) {
            actions.performAction(v.getContext(), 29, 1);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        if (v.equals(rootView)) {
            actions.performAction(v.getContext(), 53, 2);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Cancels the running set. Nulling the field afterwards lets a later BadgeAnimationStarter
        // run store a fresh set, and it fails the null check in the old set's end listener.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
