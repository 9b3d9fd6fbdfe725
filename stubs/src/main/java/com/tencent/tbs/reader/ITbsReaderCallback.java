package com.tencent.tbs.reader;

/** Stand-in for the TBS file reader's callback. */
public interface ITbsReaderCallback {
    void onCallBackAction(Integer actionType, Object args, Object result);
}
