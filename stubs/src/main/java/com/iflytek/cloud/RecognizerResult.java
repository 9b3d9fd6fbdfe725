package com.iflytek.cloud;

/** Stand-in for iFlytek MSC's recognition result: the result text as the engine returns it. */
public class RecognizerResult {
    private final String mResultString;

    public RecognizerResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}
