/*
 * Integer view-type codes for chat list items, telling left-side text messages from right-side
 * ones.
 */
package com.lannerio.clouddisk.view.message;

public class ChatConstants {
    /**
     * 聊天item 单聊左边文字
     */
    public static final int CHAT_ITEM_TYPE_LEFT = 1;

    /**
     * 聊天item单聊右边文字
     */
    public static final int CHAT_ITEM_TYPE_RIGHT = 2;
}
