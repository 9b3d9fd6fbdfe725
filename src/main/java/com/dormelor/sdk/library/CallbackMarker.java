/*
 * Empty marker interface; LocationUpdateListener's constructor takes one as a parameter.
 */
package com.dormelor.sdk.library;

public interface CallbackMarker {
}
