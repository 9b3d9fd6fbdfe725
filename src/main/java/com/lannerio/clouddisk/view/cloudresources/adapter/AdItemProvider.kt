/*
 * Draws an ad entry in a multi-type list by placing the ad's own view into the item's container
 * and rendering it. One ad view is moved between containers rather than copied, so it is detached
 * from any previous parent first.
 */
package com.lannerio.clouddisk.view.cloudresources.adapter

import android.view.ViewGroup
import android.widget.FrameLayout

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R

class AdItemProvider : BaseItemProvider<ResAdWrapEntity>() {
    override fun convert(holder: BaseViewHolder, wrapItem: ResAdWrapEntity) {
        // 获取广告
        val adFlowData = wrapItem.adFlowData
        // Items without ad data leave the container as it was.
        adFlowData?.let {
            val view = holder.getView<FrameLayout>(R.id.ad_container)
            view?.let { adBannerContainer ->
                // 当广告已经被添加至Viewgroup后重新渲染时，直接返回，无需重新添加
                if (adBannerContainer.childCount > 0 && adBannerContainer.getChildAt(0) == adFlowData.views) {
                    return
                }
                // 保证广告的唯一性，添加广告前，清空所有视图children
                if (adBannerContainer.childCount > 0) {
                    adBannerContainer.removeAllViews()
                }

                // 如果SDKAd实例的Views已被其他ViewGroup渲染,先要将views从原有的ViewGroup中移除
                if (adFlowData.views.parent != null) {
                    val parent = adFlowData.views.parent
                    (parent as ViewGroup).removeView(adFlowData.views)
                }
                adBannerContainer.addView(adFlowData.views)
                // Rendering happens only after the view is attached to the container.
                adFlowData.render()
            }
        }
    }

    override val layoutId: Int
        get() = R.layout.item_ad_layout

    override val itemViewType: Int
        get() = ResAdWrapEntity.TYPE_AD
}
