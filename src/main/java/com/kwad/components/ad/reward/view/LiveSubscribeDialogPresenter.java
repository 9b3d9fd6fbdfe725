/*
 * Chooses one of two dialog layouts from the ad info, looks up the same ids in whichever layout
 * was inflated, and forwards clicks to a DialogActionListener. Ads reported as live-subscribe get
 * the origin layout with its close button hidden; all other ads get the subscribe layout. Close,
 * continue and deny dismiss the dialog and then notify the listener, while the video detail view
 * only sends a tracking event. Both layouts must contain every id looked up in setupViews, since
 * each view found there is dereferenced when listeners are set.
 */
package com.kwad.components.ad.reward.view;

import android.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.components.ad.reward.RewardDialogControl;
import com.kwad.sdk.R;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdInfoUtils;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public final class LiveSubscribeDialogPresenter extends BaseRewardPresenter implements View.OnClickListener {
    public ViewGroup rootView;
    /**
     * These content views are public and are not filled here; other code sets their text and
     * image.
     */
    public ImageView avatarView;
    public TextView titleView;
    public TextView contentView;
    public TextView contentTxtView;
    public TextView videoDetailView;
    private View closeButton;
    private View denyButton;
    private View continueButton;
    private RewardDialogControl.DialogActionListener listener;
    private DialogFragment dialog;

    public LiveSubscribeDialogPresenter(DialogFragment dialog, AdTemplate adTemplate, LayoutInflater layoutInflater,
            ViewGroup parent, RewardDialogControl.DialogActionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
        int layoutId;
        // The template is used only to make this layout choice and is not stored.
        if (AdInfoUtils.isLiveSubscribe(AdInfoHelper.getAdInfo(adTemplate))) {
            layoutId = R.layout.ksad_live_origin_dialog;
            rootView = (ViewGroup) layoutInflater.inflate(layoutId, parent, false);
            setupViews(true);
        } else {
            layoutId = R.layout.ksad_live_subscribe_dialog;
            rootView = (ViewGroup) layoutInflater.inflate(layoutId, parent, false);
            setupViews(false);
        }
    }

    private void setupViews(boolean isOrigin) {
        closeButton = rootView.findViewById(R.id.ksad_live_subscribe_dialog_btn_close);
        titleView = rootView.findViewById(R.id.ksad_live_subscribe_dialog_title);
        avatarView = rootView.findViewById(R.id.ksad_live_subscribe_dialog_icon);
        contentTxtView = rootView.findViewById(R.id.ksad_live_subscribe_dialog_content_txt);
        contentView = rootView.findViewById(R.id.ksad_live_subscribe_dialog_content);
        continueButton = rootView.findViewById(R.id.ksad_live_subscribe_dialog_btn_continue);
        denyButton = rootView.findViewById(R.id.ksad_live_subscribe_dialog_btn_deny);
        videoDetailView = rootView.findViewById(R.id.ksad_live_subscribe_dialog_vide_detail);
        // The origin layout offers no close button.
        if (isOrigin) {
            closeButton.setVisibility(View.GONE);
        }
        // The hidden close button still gets a listener, so if it is made visible it dismisses the
        // dialog like the other buttons.
        closeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        denyButton.setOnClickListener(this);
        videoDetailView.setOnClickListener(this);
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Close and continue both end in onClose; only deny reports onDeny, and it passes false.
        if (v.equals(closeButton)) {
            dialog.dismiss();
            if (listener != null) {
                listener.onClose();
            }
        } else if (v.equals(continueButton)) {
            dialog.dismiss();
            if (listener != null) {
                listener.onClose();
            }
        } else if (v.equals(denyButton)) {
            dialog.dismiss();
            if (listener != null) {
                listener.onDeny(false);
            }
        } else if (v.equals(videoDetailView)) {
            if (listener != null) {
                // Sends the same code 131 and type 2 that the other reward dialog sends for its
                // detail view.
                listener.onTrack(131, 2);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
