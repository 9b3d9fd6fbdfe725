/*
 * Binds DynamicEntity feed entries to list rows, choosing one of nine registered layouts by the
 * entry's item type: a music-image row, a video row, or image-grid rows. convert first fills the
 * views every layout shares: counters, like toggle, title, text, avatar, name, time and slanted
 * label. It then binds the type-specific views, and finally wires the row click to build
 * shared-element transition options from the time, avatar and name views. Listeners are nullable
 * and set by the caller; with none set, clicks only update local row state.
 */
package com.lannerio.clouddisk.view.home

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.tools.OnArticleItemClickListener
import com.lannerio.clouddisk.view.my.WebViewActivity
import com.lannerio.clouddisk.widget.like.OnLikeClickListener
import com.lannerio.clouddisk.widget.like.OnViewClickListener
import com.lannerio.clouddisk.widget.player.MuteVideoPlayer
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.widget.SlantedTextView
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.framework.core.utils.shareelement.XShareElement
import com.lannerio.framework.core.utils.shareelement.transition.ShareElementInfo
import com.lannerio.framework.core.utils.shareelement.transition.TextViewStateSaver

import net.mikaelzero.mojito.Mojito

/**
 * The activity is used to start the image viewer, the web view and the blur background, to read
 * color resources and to build transition options.
 */
class HomeBrowserAdapter(val activity: BaseUIActivity) :
    BaseMultiItemQuickAdapter<DynamicEntity, BaseViewHolder>(null) {
    /**
     * Receives the adapter position, the entry and a transition options bundle whenever a row is
     * clicked, directly or through a forwarded child click.
     */
    var mOnItemClickListemer: OnArticleItemClickListener? = null
    var mOnViewClickListener: OnViewClickListener? = null
    var mOnLikeClickListener: OnLikeClickListener? = null

    /**
     * Each item type maps to one layout. initImage looks up image slots with getViewOrNull, so
     * types 21 to 27 can use layouts with different numbers of image views.
     */
    init {
        addItemType(
            4,
            R.layout.item_home_music_img_layout
        )
        addItemType(3, R.layout.item_home_video_layout)
        addItemType(
            21,
            R.layout.item_browser_image_container_1_layout
        )
        addItemType(
            22,
            R.layout.item_browser_image_container_2_layout
        )
        addItemType(
            23,
            R.layout.item_browser_image_container_3_layout
        )
        addItemType(
            24,
            R.layout.item_browser_image_container_4_layout
        )
        addItemType(
            25,
            R.layout.item_browser_image_container_5_layout
        )
        addItemType(
            26,
            R.layout.item_browser_image_container_6_layout
        )
        addItemType(
            27,
            R.layout.item_browser_image_container_7_layout
        )
    }

    override fun convert(holder: BaseViewHolder, item: DynamicEntity) {
        // Shared views are bound first for every type, then the type branch adds its own views on
        // top.
        initCommonViewHolder(holder, item)
        when (item.itemType) {
            3 -> {
                initVideo(holder, item)
            }
            4 -> {
                initAudioImg(holder, item)
            }
            21,
            22,
            23,
            24,
            25,
            26,
            27 -> {
                initImage(holder, item)
            }
        }
        // The listener is replaced on each bind, so it always captures the entry currently shown.
        // Views are looked up at click time, and only the time view gets a TextViewStateSaver.
        holder.itemView.onClick {
            val timeView =
                holder.getView<View>(R.id.tvTime)
            val avatarView: View = holder.getView<View>(R.id.ivAvator)
            val nameView: View = holder.getView<View>(R.id.tvName)
            val infoList: MutableList<ShareElementInfo> =
                Lists.newArrayList()
            infoList.add(
                ShareElementInfo(
                    timeView,
                    TextViewStateSaver()
                )
            )
            infoList.add(ShareElementInfo(avatarView))
            infoList.add(ShareElementInfo(nameView))
            val options = XShareElement.buildOptionsBundle(activity) { infoList }
            // A null options result is replaced by an empty Bundle, so the listener never receives
            // null.
            mOnItemClickListemer?.onClick(holder.adapterPosition, item, options ?: Bundle())
        }


        // Names include the entry id, so rows stay distinct. For example, id 42 yields "time:42",
        // "avatar:42" and "name:42".
        ViewCompat.setTransitionName(
            holder.getView<View>(R.id.tvTime),
            "time:" + item.id
        )
        ViewCompat.setTransitionName(
            holder.getView<View>(R.id.ivAvator),
            "avatar:" + item.id
        )
        ViewCompat.setTransitionName(
            holder.getView<View>(R.id.tvName),
            "name:" + item.id
        )
    }

    fun initVideo(holder: BaseViewHolder, item: DynamicEntity) {
        // Clicking the top area replays the row click, so it follows the same path with transition
        // options.
        holder.getView<ViewGroup>(R.id.topContainer).onClick {
            holder.itemView.performClick()
        }
        val mPlayer = holder.getView<MuteVideoPlayer>(R.id.mPlayer)
        // The first attachment URL serves both as the muted video source and as the blur
        // background source.
        mPlayer.setUp(item.getFullUrlListFirst(), "", 0)
        mPlayer.setMute()
        mPlayer.initBlurBg(activity, item.getFullUrlListFirst())
    }

    fun initImage(holder: BaseViewHolder, item: DynamicEntity) {
        // Slots are collected in order 1 to 7, and ids missing from the current layout are
        // skipped. The list size therefore equals the number of slots the layout offers.
        val imageViewList = ArrayList<ImageView>()
        holder.getViewOrNull<ImageView>(R.id.imageView1)?.let {
            imageViewList.add(it)
        }
        holder.getViewOrNull<ImageView>(R.id.imageView2)?.let {
            imageViewList.add(it)
        }
        holder.getViewOrNull<ImageView>(R.id.imageView3)?.let {
            imageViewList.add(it)
        }
        holder.getViewOrNull<ImageView>(R.id.imageView4)?.let {
            imageViewList.add(it)
        }
        holder.getViewOrNull<ImageView>(R.id.imageView5)?.let {
            imageViewList.add(it)
        }
        holder.getViewOrNull<ImageView>(R.id.imageView6)?.let {
            imageViewList.add(it)
        }
        holder.getViewOrNull<ImageView>(R.id.imageView7)?.let {
            imageViewList.add(it)
        }

        // The attachment index pairs with the slot index, and attachments beyond the slot count
        // are not shown. For example, 9 attachments in a 7-slot layout load indices 0 to 6.
        item.accesstoryList?.forEachIndexed { index, _ ->
            if (imageViewList.size > index) {
                imageViewList[index]?.let { imageView ->
                    imageView.loadUrl(
                        item.getFullUrlByPosition(index),
                        R.mipmap.ic_default_image2,
                        R.mipmap.ic_default_image2
                    )
                    // A short tap replays the row click. A long press opens the Mojito viewer for
                    // that single URL with the pressed view as origin, and returning true consumes
                    // the press.
                    imageView.onClick {
                        holder.itemView.performClick()
                    }
                    imageView.setOnLongClickListener {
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

        // The total count is shown only above 7 attachments. For example, 9 attachments display 9
        // with the suffix, while 7 or fewer hide the view wherever it exists.
        if (item.accesstoryList != null && item.accesstoryList!!.size > 7) {
            holder.getView<TextView>(R.id.tvImageNum).visible()
            holder.getView<TextView>(R.id.tvImageNum).text = "${item.accesstoryList!!.size}张"
        } else {
            holder.getViewOrNull<TextView>(R.id.tvImageNum)?.gone()
        }
    }

    fun initAudioImg(holder: BaseViewHolder, item: DynamicEntity) {
        holder.getView<TextView>(R.id.tvDuration).text = item.musicDuration
    }


    fun initCommonViewHolder(holder: BaseViewHolder, item: DynamicEntity) {
        holder.setText(R.id.tvLikeNum, item.likeNum.toString())
        holder.setText(R.id.tvSeeNum, item.playNum.toString())
        holder.setText(R.id.tvShareNum, item.count.toString())
        holder.getView<ImageView>(R.id.likeView).run {
            // An isLike of 0 means not liked, and any other value shows the filled heart.
            setImageResource(if (item.isLike == 0) R.drawable.vector_love_gray_border else R.drawable.ic_love)
            onClick {
                // The entry is changed in place, so the state survives rebinding. For example,
                // isLike 0 with likeNum 5 becomes 1 and 6, and a second tap returns it to 0 and 5.
                // Any nonzero value takes the else branch.
                if (item.isLike == 0){
                    item.isLike = 1
                    item.likeNum = item.likeNum + 1
                }
               else {
                    item.isLike = 0
                    item.likeNum = item.likeNum - 1
                }

                // The row is updated directly instead of through a notify call. The listener then
                // gets the new liked state and the layout position.
                holder.setText(R.id.tvLikeNum, item.likeNum.toString())
                setImageResource(if (item.isLike == 0) R.drawable.vector_love_gray_border else R.drawable.ic_love)
                mOnLikeClickListener?.onClick(item.isLike == 1, holder.layoutPosition)
            }
        }

        holder.setText(R.id.tvTitle, item.title.toString())
        holder.setText(R.id.tvContent, item.text ?: "")
        // The content view is hidden when the text is null or empty.
        holder.setGone(R.id.tvContent, TextUtils.isEmpty(item.text))

        holder.getView<ImageView>(R.id.ivAvator).run {
            loadUrl(
                item.avatorUrl,
                R.mipmap.defaultavator,
                R.mipmap.defaultavator
            )
            // The clicked avatar ImageView itself is passed along with the row position.
            onClick {
                mOnViewClickListener?.onClick(this, holder.layoutPosition)
            }
        }

        holder.setText(R.id.tvName, item.nickname.toString())
        holder.setText(R.id.tvTime, item.getTime().toString())
        holder.setGone(R.id.mSlantedTextView, TextUtils.isEmpty(item.userId))
        // Gson parses the JSON in GlobalSetting.user on every bind, and its id is compared with
        // the entry's userId. TextUtils.equals also counts two nulls as equal.
        holder.getView<SlantedTextView>(R.id.mSlantedTextView).run {
            gone()
            onClick {
                // Clicking the label opens WebViewActivity from the hosting activity.
                WebViewActivity.startWebView(activity, "http://nft.example/")
            }
            // Gray for posts of the signed-in user, primary color otherwise
            setSlantedBackgroundColor(
                activity.resources.getColor(
                    if (TextUtils.equals(
                            item.userId,
                            Gson().fromJson<UserEntity>(
                                GlobalSetting.user,
                                object : TypeToken<UserEntity?>() {}.type
                            ).id
                        )
                    ) R.color.gray else R.color.colorPrimary
                )
            )
        }
    }

    /**
     * Each setter does the same as assigning the public field and replaces any earlier listener.
     */
    fun setOnArticleItemClickListener(listener: OnArticleItemClickListener) {
        mOnItemClickListemer = listener
    }

    fun setOnViewClickListener(listener: OnViewClickListener) {
        mOnViewClickListener = listener
    }

    fun setOnLikeClickListener(listener: OnLikeClickListener) {
        mOnLikeClickListener = listener
    }
}
