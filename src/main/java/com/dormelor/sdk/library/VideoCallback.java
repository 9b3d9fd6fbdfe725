package com.dormelor.sdk.library;

/**
 * Has no methods. It only types the callback held by PlayerHolder.
 */
public interface VideoCallback {

}
