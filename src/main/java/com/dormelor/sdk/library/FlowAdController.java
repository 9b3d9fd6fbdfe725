/*
 * Holds the state of a flow ad load: its activity and listener, the rate limiter, the display type
 * (1 by default) and the views list that FlowItemBuilder fills and message 1 hands to onLoaded.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.view.View;

import com.dormelor.sdk.api.FnFlowListener;

import java.util.List;

public class FlowAdController extends BaseAdController<FnFlowListener>  {
    public static FlowAdController instance;

    public RateLimiter rateLimiter;
    public Activity flowActivity;
    public FnFlowListener flowListener;
    public List<View> views;
    public int displayType = 1;


}
