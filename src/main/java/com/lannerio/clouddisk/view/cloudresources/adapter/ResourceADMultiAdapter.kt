/*
 * Sets up a list that mixes resource items and ad items. Each row type comes from its wrapper and
 * goes to one of two item providers. Ad positions are recorded by the caller and kept in a map
 * keyed by the ad's view.
 */
package com.lannerio.clouddisk.view.cloudresources.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.fn.sdk.api.flow.model.FnFlowData
import com.lannerio.clouddisk.entity.Action2
import com.lannerio.clouddisk.entity.Action3
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.utils.LogUtils

class ResourceADMultiAdapter(
    moreAction: Action3<BBSEntity, Int, ImageView>,
    likeAction: Action2<BBSEntity, Int>,
) : BaseProviderMultiAdapter<ResAdWrapEntity>() {
    init {
        // The like and more callbacks go only to the resource provider; the ad provider takes
        // none.
        addItemProvider(ResourceItemProvider().apply {
            addLikeAction(likeAction)
            addMoreAction(moreAction)
        })
        addItemProvider(AdItemProvider())
    }

    /**
     * Entries hold whatever position the caller supplied. Nothing in this adapter changes them
     * when items are added or removed.
     */
    private val mAdViewPositionMap = HashMap<View, Int>()


    override fun getItemType(data: List<ResAdWrapEntity>, position: Int): Int {
        // A wrapper that holds both ad data and resource data is treated as an ad.
        return if (data[position].adFlowData != null) ResAdWrapEntity.TYPE_AD else ResAdWrapEntity.TYPE_RES_DATA
    }

    fun putAdData(position: Int, fnFlowData: FnFlowData) {
        mAdViewPositionMap[fnFlowData.views] = position
    }

    fun getAdViewPosition(fnFlowData: FnFlowData): Int? {
        return mAdViewPositionMap[fnFlowData.views]
    }

    /**
     * Inserts only when position lies between 0 and the size of the adapter's data inclusive and data
     * is present; anything else is silently ignored.
     */
    fun addADViewToPosition(position: Int, fnFlowData: FnFlowData?) {
        // With 10 items, position 10 appends at the end, while position 11 does nothing.
        if (position >= 0 && position <= data.size && fnFlowData != null) {
            LogUtils.error("position:$position")
            addData(position, ResAdWrapEntity(fnFlowData))
        }
    }

    fun removeADView(position: Int) {
        // Removes whatever item is at that index, whether or not it is an ad.
        removeAt(position)
    }
}
