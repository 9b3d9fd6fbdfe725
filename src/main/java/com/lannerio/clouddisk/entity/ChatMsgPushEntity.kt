/*
 * Wraps a push payload of any type T with a string type tag; both default to null.
 */
package com.lannerio.clouddisk.entity

class ChatMsgPushEntity<T>(
    val data: T? = null,
    val type: String? = null,
)
