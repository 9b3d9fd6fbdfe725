package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for iFlytek's cloud dictation, a speech-recognition service that can't be reached:
 * the recognizer keeps its parameters, but listening can't start (ERROR_ENGINE_INIT).
 */
public class SpeechRecognizer {
    /** The code startListening answers: the recognition engine is not there. */
    public static final int ERROR_ENGINE_INIT = 21003;

    private final Map<String, String> params = new HashMap<>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(ERROR_ENGINE_INIT);
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(RecognizerListener listener) {
        return ERROR_ENGINE_INIT;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
