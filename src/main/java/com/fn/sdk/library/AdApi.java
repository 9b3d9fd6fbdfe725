/*
 * Marker interface: an ad API is an AdLoadCallback with nothing added.
 */
package com.fn.sdk.library;

public interface AdApi extends AdLoadCallback {
}
