/*
 * Handles the result of a feed list request for FlowAdController. A non-empty list is wrapped in a
 * FlowResponseHolder, built into views on the UI thread and announced with loaded code 1. A null
 * or empty list produces no callback at all. Failures go through onAdError, while transport errors
 * post error code 9 straight to the listener without a report.
 */
package com.dormelor.sdk.library;

import com.dormelor.sdk.event.http.databean.FlowListResponse;
import com.dormelor.sdk.event.http.databean.ItemFlowResponse;

import java.util.List;

public class FlowListListener implements ResultCallback {
  public final FlowAdController owner;

  @Override // com.dormelor.sdk.library.ResultCallback
  public void onSuccess(String requestId, Object responseData, String orderNo) {
    FlowListResponse response = (FlowListResponse) responseData;
    if (response != null && response.getList() != null && response.getList().size() > 0) {
      FlowResponseHolder holder = new FlowResponseHolder();
      holder.list = response.getList();
      holder.requestId = requestId;

      FlowAdController controller = this.owner;
      List<ItemFlowResponse> items = holder.list;
      if (items != null && items.size() > 0) {
        controller.flowActivity.runOnUiThread(new FlowItemBuilder(controller, holder));
        controller.postToHandler(controller.activity, controller.messageHandler, 1, null);
      }
    }
  }

  @Override // com.dormelor.sdk.library.ResultCallback
  public void onFailure(String requestId, int errorCode, String errorMsg) {
    this.owner.onAdError(requestId, "-1", "", "", errorCode, errorMsg, "");
  }

  @Override // com.dormelor.sdk.library.ResultCallback
  public void onError(String requestId, int httpStatus, String message) {
    BaseAdController controller = this.owner;
    ErrorEvent errorEvent = new ErrorEvent(requestId, httpStatus, message);
    // The HTTP status becomes the error code that the listener receives in onError.
    controller.postToHandler(controller.activity, controller.messageHandler, 9, errorEvent);
  }

  public FlowListListener(FlowAdController flowAdController) {
    this.owner = flowAdController;
  }
}
