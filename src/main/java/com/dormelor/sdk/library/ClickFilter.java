/*
 * Debounces repeated calls from the same source line by remembering when each call site last ran.
 */
package com.dormelor.sdk.library;

import java.util.HashMap;
import java.util.Map;

public class ClickFilter {
    public static Map<String, Long> clickTimes = new HashMap<>();

    public static boolean isDuplicateCall() {
        if(clickTimes.size() > 1000){
            clickTimes.clear();
        }
        // Frame 1 is the caller, so the key is the caller's file name joined to its line number.
        StackTraceElement ste = new Throwable().getStackTrace()[1];
        String unicKey = ste.getFileName() + ste.getLineNumber();
        Long lastTm = clickTimes.get(unicKey);
        if (lastTm == null) {
            lastTm = Long.valueOf(0);
        }
        Long currentTm = System.currentTimeMillis();
        clickTimes.put(unicKey, currentTm);
        // Calls at 1000 and 1300 ms return true (300 < 500); a third call at 2000 ms returns
        // false; a first call compares against 0 and returns false.
        return 0 < currentTm - lastTm && currentTm - lastTm < 500L;
    }
}
