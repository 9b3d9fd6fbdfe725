package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for iFlytek's cloud dictation, a speech-recognition service that can't be reached:
 * the recognizer keeps its parameters; listening can't start (ERROR_ENGINE_INIT) unless words were given to
 * {@link #hear}, which the next listening hands its listener as one dictation result.
 */
public class SpeechRecognizer {
    /** The code startListening answers: the recognition engine is not there. */
    public static final int ERROR_ENGINE_INIT = 21003;

    private final Map<String, String> params = new HashMap<>();
    /** What the microphone will hear next (given by a test), or null. */
    private static String heard;

    /** The words the next listening recognises. */
    public static void hear(String words) {
        heard = words;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            // Init here always reports ERROR_ENGINE_INIT, while iFlytek's SDK reports 0 once its
            // engine is ready.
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
        String words = heard;
        if (words == null) {
            return ERROR_ENGINE_INIT;
        }
        heard = null;
        // the dictation result format: {"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}, ...]}, one entry a word
        org.json.JSONArray ws = new org.json.JSONArray();
        try {
            String[] parts = words.split("(?<= )");
            for (String w : parts) {
                ws.put(new org.json.JSONObject().put("cw", new org.json.JSONArray().put(new org.json.JSONObject().put("w", w))));
            }
            String json = new org.json.JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
            // The result arrives synchronously inside startListening, with no onVolumeChanged or
            // onEndOfSpeech calls, unlike iFlytek's recognizer, which reports these asynchronously
            // as audio comes in.
            listener.onBeginOfSpeech();
            listener.onResult(new RecognizerResult(json), true);
        } catch (org.json.JSONException e) {
            return ERROR_ENGINE_INIT;
        }
        return 0;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
