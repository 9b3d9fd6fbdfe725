package com.czhj.sdk.common.network;

import com.czhj.volley.Request;
import com.czhj.volley.VolleyError;

/** Stand-in for Sigmob's request queue: the ad network can't be reached, so every request gets its error. */
public class SigmobRequestQueue {
    public void add(Request request) {
        // The error arrives at once, on the caller's thread, inside add, not later through a
        // Volley queue's delivery.
        request.deliverError(new VolleyError("the ad network can't be reached: " + request.getUrl()));
    }
}
