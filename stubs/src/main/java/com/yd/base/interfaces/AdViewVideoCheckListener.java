package com.yd.base.interfaces;

/** Stand-in for the YD ad SDK's video pre-check callback; the callers only hand it on. */
public interface AdViewVideoCheckListener {
}
