/*
 * Wraps either an ad or a resource entry, so that one list can hold both kinds of item.
 */
package com.lannerio.clouddisk.view.cloudresources.adapter

import com.fn.sdk.api.flow.model.FnFlowData
import com.lannerio.clouddisk.entity.BBSEntity

data class ResAdWrapEntity(
    val adFlowData: FnFlowData? = null,
    val resData: BBSEntity? = null,
) {
    companion object {
        const val TYPE_RES_DATA = 0
        const val TYPE_AD = 1
    }
}
