/*
 * Builds the content view for a dialog that asks whether to leave a reward ad early. The
 * constructor inflates the layout, keeps references to its child views and routes their clicks to
 * onClick. onClick closes the dialog and reports the choice through the DialogActionListener. The
 * detail text and arrow instead report an ad click and leave the dialog open.
 */
package com.kwad.components.ad.reward.view;

import android.app.DialogFragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.components.ad.reward.RewardDialogControl;
import com.kwad.components.core.widget.KSCornerImageView;
import com.kwad.sdk.R;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public final class TimeCloseDialogView extends BaseRewardPresenter implements View.OnClickListener {

  /**
   * The dialog fragment this view belongs to; deny and continue both dismiss it.
   */
  private DialogFragment dialog;
  private LayoutInflater inflater;
  private ViewGroup parent;
  private ViewGroup rootView;

  private View denyButton;
  private View continueButton;
  public KSCornerImageView iconView;
  public TextView titleView;
  public TextView descView;
  public TextView playTimeTipsView;
  private ImageView arrowView;
  public TextView detailView;

  public AdTemplate adTemplate;
  private RewardDialogControl.DialogActionListener callback;
  public Context mContext;

  public TimeCloseDialogView(DialogFragment context, AdTemplate adTemplate,
                             LayoutInflater inflater, ViewGroup parent,
                             RewardDialogControl.DialogActionListener callback) {
    this.dialog = context;
    this.inflater = inflater;
    this.parent = parent;
    this.adTemplate = adTemplate;
    this.callback = callback;
    // Inflated with attachToRoot false, so the parent only supplies layout params and the caller
    // must attach getRootView() itself.
    rootView = (ViewGroup) this.inflater.inflate(R.layout.ksad_reward_time_close_dialog,
            this.parent, false);
    mContext = rootView.getContext();

    iconView = rootView.findViewById(R.id.ksad_reward_time_close_dialog_icon);
    titleView = rootView.findViewById(R.id.ksad_reward_time_close_dialog_title);
    descView = rootView.findViewById(R.id.ksad_reward_time_close_dialog_desc);
    playTimeTipsView = rootView.findViewById(R.id.ksad_reward_time_close_dialog_play_time_tips);
    detailView = rootView.findViewById(R.id.ksad_reward_time_close_dialog_detail);
    arrowView = rootView.findViewById(R.id.ksad_reward_right_arrow);
    denyButton = rootView.findViewById(R.id.ksad_reward_time_close_dialog_btn_deny);
    continueButton = rootView.findViewById(R.id.ksad_reward_time_close_dialog_btn_continue);

    denyButton.setOnClickListener(this);
    continueButton.setOnClickListener(this);
    // The icon, title and description are registered too, but onClick has no branch for them, so
    // their clicks only pass through the instrumentation calls.
    iconView.setOnClickListener(this);
    titleView.setOnClickListener(this);
    descView.setOnClickListener(this);
    detailView.setOnClickListener(this);
    arrowView.setOnClickListener(this);
  }

  @Override
  public final ViewGroup getRootView() {
    return rootView;
  }

  @Override
  public final void onClick(View v) {
    NBSActionInstrumentation.onClickEventEnter(v, this);
    if (v.equals(denyButton)) {
      // The dialog is dismissed before the callback runs. The callback then sees it already
      // closing. A null callback still dismisses.
      dialog.dismiss();
      if (callback != null) {
        callback.onClose(false);
      }
    } else if (v.equals(continueButton)) {
      dialog.dismiss();
      if (callback != null) {
        callback.onContinue();
      }
    } else if (v.equals(detailView) || v.equals(arrowView)) {
      if (callback != null) {
        // The two arguments are passed unchanged to the listener's ad-click handler. The dialog
        // stays open.
        callback.onAdClick(131, 2);
      }
    }
    NBSActionInstrumentation.onClickEventExit();
  }
}
