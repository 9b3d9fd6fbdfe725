/*
 * Inflates the reward dialog layout and routes clicks on its buttons and content views to a
 * DialogActionListener. The constructor finds each view by id and registers this presenter as the
 * click listener on seven of them; onClick then matches the clicked view by equality. Close, deny
 * and continue each dismiss the dialog before notifying the listener. Icon, title, description and
 * detail only report a tracking event and leave the dialog open. The content views are public so
 * other code can fill them; this class sets no content itself.
 */
package com.kwad.components.ad.reward.view;

import android.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwad.components.ad.reward.RewardDialogControl;
import com.kwad.components.core.widget.KSCornerImageView;
import com.kwad.sdk.R;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public final class JinniuDialogPresenter extends BaseRewardPresenter implements View.OnClickListener {
    public AdTemplate adTemplate;
    private ViewGroup rootView;
    public KSCornerImageView iconView;
    public TextView titleView;
    public TextView descView;
    public TextView playTimeTipsView;
    public TextView detailView;
    private View closeButton;
    private View denyButton;
    private View continueButton;
    private RewardDialogControl.DialogActionListener listener;
    private DialogFragment dialog;

    public JinniuDialogPresenter(DialogFragment dialog, AdTemplate adTemplate, LayoutInflater layoutInflater,
            ViewGroup parent, RewardDialogControl.DialogActionListener listener) {
        this.dialog = dialog;
        this.adTemplate = adTemplate;
        this.listener = listener;
        // parent is used only for layout params; since attachToRoot is false, the caller attaches
        // the root obtained from getRootView.
        this.rootView = (ViewGroup) layoutInflater.inflate(R.layout.ksad_reward_jinniu_dialog,
                parent, false);
        iconView = rootView.findViewById(R.id.ksad_reward_jinniu_dialog_icon);
        titleView = rootView.findViewById(R.id.ksad_reward_jinniu_dialog_title);
        descView = rootView.findViewById(R.id.ksad_reward_jinniu_dialog_desc);
        // The play-time tips view is looked up but gets no click listener, so taps on it are not
        // reported.
        playTimeTipsView = rootView.findViewById(R.id.ksad_reward_jinniu_dialog_play_time_tips);
        detailView = rootView.findViewById(R.id.ksad_reward_jinniu_dialog_detail);
        closeButton = rootView.findViewById(R.id.ksad_reward_jinniu_dialog_btn_close);
        denyButton = rootView.findViewById(R.id.ksad_reward_jinniu_dialog_btn_deny);
        continueButton = rootView.findViewById(R.id.ksad_reward_jinniu_dialog_btn_continue);
        closeButton.setOnClickListener(this);
        denyButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        iconView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        descView.setOnClickListener(this);
        detailView.setOnClickListener(this);
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Each dismissing branch closes the dialog before calling the listener. Continue reports
        // onClose just as close does, and deny passes false.
        if (v.equals(closeButton)) {
            dialog.dismiss();
            if (listener != null) {
                listener.onClose();
            }
        } else if (v.equals(denyButton)) {
            dialog.dismiss();
            if (listener != null) {
                listener.onDeny(false);
            }
        } else if (v.equals(continueButton)) {
            dialog.dismiss();
            if (listener != null) {
                listener.onClose();
            }
        } else if (v.equals(iconView)) {
            if (listener != null) {
                listener.onTrack(127, 2);
            }
        } else if (v.equals(titleView)) {
            if (listener != null) {
                listener.onTrack(128, 2);
            }
        } else if (v.equals(descView)) {
            if (listener != null) {
                listener.onTrack(129, 2);
            }
        } else if (v.equals(detailView) && listener != null) {
            listener.onTrack(131, 2);
        }
        // Reached from every branch, which keeps each instrumentation enter paired with an exit.
        NBSActionInstrumentation.onClickEventExit();
    }
}
