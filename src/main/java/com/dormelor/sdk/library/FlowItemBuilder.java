/*
 * Turns a flow response into one ItemFlow view per item. It copies each item's fields into an
 * AdConfig and wires the view to the owning controller for reporting and listener calls. Running
 * it replaces the controller's views list, and the controller's materialData ends up holding the
 * last item's config.
 */
package com.dormelor.sdk.library;

import android.text.TextUtils;

import com.dormelor.sdk.common.helper.AppUtils;
import com.dormelor.sdk.event.http.databean.ItemFlowResponse;
import com.dormelor.sdk.widget.ui.ItemFlow;

import java.util.ArrayList;

public class FlowItemBuilder implements Runnable{
    public final FlowAdController owner;
    public final FlowResponseHolder flowResponse;

    public FlowItemBuilder(FlowAdController flowAdController, FlowResponseHolder response) {
        owner=flowAdController;
        flowResponse=response;
    }

    @Override
    public void run() {
        // A fresh list is assigned before the loop, so running it again discards the previous
        // views; flowResponse.list must be non-null.
        owner.views = new ArrayList<>();
        for (int ii = 0; ii < flowResponse.list.size(); ii++) {
            ItemFlowResponse bean = flowResponse.list.get(ii);
            AdConfig material = new AdConfig();
            material.requestId = bean.getRequest_id();
            //SDK所需参数
            material.videoUrl = bean.getVideo_url();
            material.landingPage = bean.getJump_url();
            material.imageUrl = bean.getImg_url();
            material.iconUrl = bean.getIcon();

            // The wake-up URL prefers the customised invoke URL and falls back to the jump URL
            // when that one is null or empty.
            material.wakeUpUrl = !TextUtils.isEmpty(bean.getCustomized_invoke_url())? bean.getCustomized_invoke_url():bean.getJump_url();
            material.interactionType = bean.getInteractionType();
            material.closeStatus = bean.getClose_status();
            material.force = bean.getInteractionTypeForce();
            material.requestId = bean.getRequest_id();
            material.thAppId = bean.getTh_appid();
            material.thAdsId = bean.getTh_adsid();
            material.videoDuration = bean.getVideo_duration();

            material.jsLoad = bean.getJs_load();
            material.jsSource = bean.getJs_source();
            material.reportsJcUrl = bean.getReports_jc_url();
            material.trackEvents = bean.getTrack_event();

            // The IP is read through the flow activity, and the click time is stamped at build
            // time as a millisecond string.
            material.setIp(AppUtils.getIP(owner.flowActivity)).setClickTime(System.currentTimeMillis()+"");
            // This is overwritten on each pass, so after the loop it refers to the last item;
            // reportClick uses it for the click-URL request.
            owner.materialData=material;
            ItemFlow flow = new ItemFlow(owner.flowActivity, 0, 1);
            flow.setActivity(owner.flowActivity);
            flow.setFlowReportModule(owner);
            flow.setVideoParam(material);
            // The controller is passed as the listener only if it implements SdkListener;
            // otherwise the view gets null.
            flow.setSdkListener(owner instanceof SdkListener ? (SdkListener) owner : null);
            owner.views.add(flow);
        }
    }
}
