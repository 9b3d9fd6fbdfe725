/*
 * Builds a message such as {[ch-2] code:5, message:boom} from channel, channel number, code and
 * text.
 */
package com.fn.sdk.library;

public class ErrorFormatter {
    public static String formatError(String channel, String channelNumber, int code, String msg) {
        return String.format("{[%s-%s] code:%d, message:%s}", channel, channelNumber, code, msg);
    }
}
