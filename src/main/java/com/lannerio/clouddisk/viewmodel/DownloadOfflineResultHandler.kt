package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.OffileMessageEntity

internal class DownloadOfflineResultHandler(private val model: SessionViewModel) : (List<OffileMessageEntity>?) -> Unit {
    override fun invoke(it: List<OffileMessageEntity>?) {
        if (it != null) {
            // Store the fetched offline messages, then remove them from the server by id
            model.chatSaveOfflineMsgs(it)
            it.forEach {
                val ids = listOf(it.msgId)
                val params: HashMap<String, Any?> = hashMapOf("ids" to ids)
                // One delete request per entity, not one for the whole list.
                model.deleteOffline(params)
            }
        }
    }
}
