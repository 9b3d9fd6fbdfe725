package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek MSC speech recognizer (speech service not available): it keeps its
 * parameters, but there is no engine, so startListening answers ErrorCode ERROR_ENGINE_INIT_FAIL and
 * the caller's own error path runs.
 */
public class SpeechRecognizer {
    /** The code startListening answers: the engine could not start. */
    public static final int ERROR_ENGINE_INIT_FAIL = 21001;

    private final Map<String, String> mParams = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(ERROR_ENGINE_INIT_FAIL);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        return ERROR_ENGINE_INIT_FAIL;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
