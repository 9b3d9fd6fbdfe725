package com.iflytek.cloud;

/** Stand-in for iFlytek's recognition result: the result JSON. */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
