/*
 * Holds share entries as nested lists; ShareList is mutable and starts null.
 */
package com.lannerio.clouddisk.entity

data class ShareListRespEntity(
    var ShareList: List<List<ShareFileEntity>>? = null
)
