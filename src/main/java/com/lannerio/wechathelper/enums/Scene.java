/*
 * Two plain enum constants, Session and Timeline, with no fields or behaviour of their own.
 */
package com.lannerio.wechathelper.enums;

/** Where a WeChat share goes: a chat or the moments timeline. */
public enum Scene {
    Session, Timeline
}
