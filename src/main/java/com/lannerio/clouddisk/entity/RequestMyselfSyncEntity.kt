/*
 * Holds optional single-chat and group-chat ID lists, both null by default.
 */
package com.lannerio.clouddisk.entity

data class RequestMyselfSyncEntity(var singleChatIds: List<String>? = null,
                                   var groupChatIds: List<String>? = null) {

}
