/*
 * Pairs an optional audio value with optional text.
 */
package com.lannerio.clouddisk.entity

data class ChatAudioStreamEntity(
    val audio: String?,
    val text: String?
)
