package com.lannerio.clouddisk.event

/** A question to send in the AI chat (typed or recognised from speech). */
class SendAiChatEvent(val content: String)
