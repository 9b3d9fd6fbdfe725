package com.iflytek.cloud;

/** Stand-in for iFlytek MSC's init callback (see SpeechRecognizer). */
public interface InitListener {
    void onInit(int code);
}
