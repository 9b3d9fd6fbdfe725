package com.dormelor.sdk.library;

/**
 * Has no methods. BaseActivity2 casts it to VideoAdSession$WebEventSink.
 */
public interface AdEventSink {
}
