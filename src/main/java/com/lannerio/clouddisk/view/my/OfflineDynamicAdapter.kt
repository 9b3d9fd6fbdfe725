/*
 * Binds DynamicRecord rows to one of nine layouts, chosen by the record's itemType. convert first
 * fills the fields that every layout shares, then calls a per-type binder: a muted video player, a
 * music duration label, or an image grid with up to seven slots. Taps on inner views are passed on
 * to the row's own click, so a single row-level listener handles them. A long press on an image
 * opens it in the Mojito viewer.
 */
package com.lannerio.clouddisk.view.my

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.DynamicRecord
import com.lannerio.clouddisk.view.home.ImageDownloadCoverLoader
import com.lannerio.clouddisk.widget.player.MuteVideoPlayer
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IdsUtil

import net.mikaelzero.mojito.Mojito

class OfflineDynamicAdapter(val activity : BaseUIActivity) :
    BaseMultiItemQuickAdapter<DynamicRecord, BaseViewHolder>() {


    init {
        // 4: music, 3: video, 21..27: image containers holding 1..7 images
        addItemType(4, R.layout.item_home_music_img_layout)
        addItemType(3, R.layout.item_home_video_layout)
        addItemType(21, R.layout.item_browser_image_container_1_layout)
        addItemType(22, R.layout.item_browser_image_container_2_layout)
        addItemType(23, R.layout.item_browser_image_container_3_layout)
        addItemType(24, R.layout.item_browser_image_container_4_layout)
        addItemType(25, R.layout.item_browser_image_container_5_layout)
        addItemType(26, R.layout.item_browser_image_container_6_layout)
        addItemType(27, R.layout.item_browser_image_container_7_layout)
    }

    /**
     * The shared binding runs before the type switch, so every row gets its title and content. An
     * itemType outside 3, 4 and 21..27 gets only that shared binding.
     */
    override fun convert(holder: BaseViewHolder, item: DynamicRecord) {
        initCommonViewHolder(holder,item)
        when(item.itemType){
            3->{
                initVideo(holder,item)
            }
            4->{
                initAudioImg(holder,item)
            }
            21,
                22,
                23,
                24,
                25,
                26,
                27->{
                initImage(holder,item)
            }
        }
    }

    fun initVideo(holder: BaseViewHolder, item: DynamicRecord){
        // Passes taps on the top area to the row, so they reach the row's click listener instead
        // of stopping at this container.
        holder.getView<ViewGroup>(R.id.topContainer).onClick {
            holder.itemView.performClick()
        }
        // Only the first URL is played, muted, and that same URL feeds the blurred background.
        holder.getView<MuteVideoPlayer>(R.id.mPlayer).apply {
            setUp(item.fullUrlListFirst, "", 0)
            setMute()
        }.initBlurBg(activity,item.fullUrlListFirst)
    }

    fun initImage(holder: BaseViewHolder, item: DynamicRecord){
        // getViewOrNull skips slot ids that the inflated layout lacks, so the list holds as many
        // views as the container has, e.g. three for type 23.
        val imageViewList = ArrayList<ImageView>()
        holder.getViewOrNull<ImageView>(R.id.imageView1)?.apply { imageViewList.add(this) }
        holder.getViewOrNull<ImageView>(R.id.imageView2)?.apply { imageViewList.add(this) }
        holder.getViewOrNull<ImageView>(R.id.imageView3)?.apply { imageViewList.add(this) }
        holder.getViewOrNull<ImageView>(R.id.imageView4)?.apply { imageViewList.add(this) }
        holder.getViewOrNull<ImageView>(R.id.imageView5)?.apply { imageViewList.add(this) }
        holder.getViewOrNull<ImageView>(R.id.imageView6)?.apply { imageViewList.add(this) }
        holder.getViewOrNull<ImageView>(R.id.imageView7)?.apply { imageViewList.add(this) }

        // Comma-separated accesstory entries map to slots by index, and entries beyond the last
        // slot are not bound, e.g. 9 entries in a 7-slot layout show only the first 7.
        IdsUtil.getList(item.accesstory,",", false)?.forEachIndexed { index, s ->
            if(imageViewList.size>index){
                imageViewList[index].apply {
                    loadUrl(item.getFullUrlByPosition(index),
                        R.mipmap.ic_default_image2,
                        R.mipmap.ic_default_image2)
                    onClick {
                        holder.itemView.performClick()
                    }
                    // Returning true consumes the long press, so it does not also fire the row
                    // click.
                    setOnLongClickListener {
                        Mojito.start(activity) {
                            urls(item.getFullUrlByPosition(index))
                            views(it)
                            setActivityCoverLoader(ImageDownloadCoverLoader())
                        }
                        true
                    }
                }
            }
        }
        // The total shows only when there are more entries than the seven slots, e.g. 9 entries
        // give "9张". Otherwise the label is hidden if the layout has one.
        if(IdsUtil.getList(item.accesstory,",",false).size>7){
            holder.getView<TextView>(R.id.tvImageNum).apply {
                visible()
                text  = "${IdsUtil.getList(item.accesstory,",",false).size}张"
            }
        } else {
            holder.getViewOrNull<TextView>(R.id.tvImageNum)?.visibility = View.GONE
        }
    }

    fun initAudioImg(holder: BaseViewHolder, item: DynamicRecord){
        holder.getView<TextView>(R.id.tvDuration).apply {
            text = item.musicDuration
        }
    }

    /**
     * In every row this hides the user info, like bar, divider and slanted label, and it hides the
     * content view when the text is null or empty.
     */
    fun initCommonViewHolder(holder: BaseViewHolder, item: DynamicRecord){
        holder.setText(com.lannerio.clouddisk.release.R.id.tvTitle,item.title.toString())
        holder.setText(com.lannerio.clouddisk.release.R.id.tvContent,item.text?:""?.toString())
        holder.setGone(com.lannerio.clouddisk.release.R.id.tvContent,TextUtils.isEmpty(item.text))
        holder.setGone(R.id.clUserInfo,true)
        holder.setGone(R.id.llLike,true)
        holder.setGone(R.id.line1,true)
        holder.setGone(R.id.mSlantedTextView,true)
    }
}
