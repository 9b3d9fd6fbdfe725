/*
 * Sets the share text on the returned entity, then publishes the entity paired with the share
 * type.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.ShareEntity

class ResourceShareCallback(
    private val params: HashMap<String, Any>,
    private val viewModel: DiskViewModel,
    private val type: String
) : Function1<ShareEntity?, Unit> {
    override fun invoke(entity: ShareEntity?) {
        // A shareContent entry that is not a String sets the text to null instead of failing the
        // cast.
        if (params.containsKey("shareContent")) {
            entity?.shareContent = (params["shareContent"] as? String)
        } else {
            entity?.shareContent="示例网盘资源分享"
        }
        // A null entity returns here before posting, so observers never get a pair without an
        // entity.
        viewModel.resourceShareLiveData.postValue(Pair(entity ?: return,type))
    }
}
