/*
 * Binds chat messages into a two-sided list. Rows with item type 2 use the right-hand layout and
 * show the signed-in user; other rows use the left-hand layout and show the other party. Each bind
 * first fills the side-specific header (name, avatar, badges), then the shared body, which shows
 * text, image or video according to the message type. Avatar and report taps go to callbacks set
 * through the chaining add methods. Changing blackStatus redraws every row so the block tag
 * follows it.
 */
package com.lannerio.clouddisk.ui.message

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.ChatMessageEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoGsyActivity
import com.lannerio.clouddisk.view.common.image.ImageDownloadCoverLoader
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHMS
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting
import net.mikaelzero.mojito.Mojito

class ConversationAdapter : BaseMultiItemQuickAdapter<ChatMessageEntity, BaseViewHolder>() {

    /**
     * Only the value 2 has an effect here: it shows the block tag on other-party rows. Setting it
     * rebinds all rows through notifyDataSetChanged.
     */
    var blackStatus: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        addItemType(1, R.layout.item_conversation_left_layout)
        addItemType(2, R.layout.item_conversation_right_layout)
    }

    override fun convert(holder: BaseViewHolder, item: ChatMessageEntity) {
        if (item.itemType == 2) {
            initSender(holder, item)
        } else {
            initRecipient(holder, item)
        }
        // Every row, whichever side, gets its timestamp and message body from initCommon.
        initCommon(holder,item)
    }

    private fun initSender(holder: BaseViewHolder, item: ChatMessageEntity) {
        // The header on this side comes from the stored current-user JSON, parsed again on each
        // bind, not from the message. The badges and report controls on this side are always
        // hidden.
        val entity = Gson().fromJson<UserEntity>(GlobalSetting.getUser(), object : TypeToken<UserEntity>() {}.type)
        holder.setText(R.id.tvName,entity.nickname)
        holder.setGone(R.id.ivOfficialIcon,true)
        holder.setGone(R.id.tvReportedMsgTag,true)
        holder.setGone(R.id.tvReport,true)

        val ivAvator = holder.getView<ImageView>(R.id.ivAvator)
        Glide.with(ivAvator.context)
            .load(SelfGlideUrl(item.getSenderImgUrl(), item.getSenderImgUnique()))
            .thumbnail(0.1f)
            .error(R.mipmap.defaultavator)
            .placeholder(R.mipmap.defaultavator)
            .into(ivAvator)

        holder.getView<ImageView>(R.id.tvReport).onClick {

        }
        holder.setGone(R.id.tvBlackTag,true)
    }

    private fun initRecipient(holder: BaseViewHolder, item: ChatMessageEntity) {
        holder.setText(R.id.tvName, item.recipientName ?: "---")
        holder.setGone(R.id.ivOfficialIcon,!item.isOfficialRole())
        // A reported message shows the reported tag and hides the report button, so each
        // other-party row shows exactly one of the two.
        holder.setGone(R.id.tvReportedMsgTag,!item.isReport)
        holder.setGone(R.id.tvReport,item.isReport)

        val ivAvator = holder.getView<ImageView>(R.id.ivAvator)
        Glide.with(ivAvator.context)
            .load(SelfGlideUrl(item.getRecipientImgUrl(), item.getRecipientImgUnique()))
            .thumbnail(0.1f)
            .error(R.mipmap.defaultavator)
            .placeholder(R.mipmap.defaultavator)
            .into(ivAvator)
        ivAvator.onClick {
            action?.invoke(item)
        }
        holder.getView<ImageView>(R.id.tvReport).onClick {
            reportAction?.invoke(item,holder)
        }

        holder.getView<View>(R.id.tvBlackTag).visibility(blackStatus == 2)
    }

    /**
     * Called with the message when an other-party avatar is tapped; while it is null, taps do
     * nothing.
     */
    var action: ((ChatMessageEntity) -> Unit)? = null
    /**
     * Called with the message and its holder when the report view on an other-party row is tapped.
     */
    var reportAction: ((ChatMessageEntity,BaseViewHolder) -> Unit)? = null

    /**
     * Returns the adapter so setup calls can be chained.
     */
    fun addAvatorAction(action: ((item: ChatMessageEntity) -> Unit)): ConversationAdapter {
        this.action = action
        return this
    }

    fun addRetortAction(action: ((item: ChatMessageEntity,holder: BaseViewHolder) -> Unit)): ConversationAdapter {
        this.reportAction = action
        return this
    }

    private fun initCommon(holder: BaseViewHolder, item: ChatMessageEntity) {
        // updatedAt is in seconds, so it is multiplied by 1000 for the millisecond formatter.
        holder.setText(R.id.tvDate,(item.updatedAt * 1000).toDateString(getTimeFormatStringYMDHMS()))
        // Recycled holders keep the visibility from their last bind, so every body view is hidden
        // first and each branch shows only its own views. A type with no branch shows no body.
        holder.setGone(R.id.clPicture,true)
        holder.setGone(R.id.ivPlayIcon,true)
        holder.setGone(R.id.tvMessage,true)

        setDimensionRatio(holder.getView(R.id.clPicture),3,4)

        when(item.type){
            0 -> {
                holder.setGone(R.id.tvMessage,false)
                holder.setText(R.id.tvMessage,item.content)
            }
            2 -> {
                // Image and video content is a FileEntity JSON string. Null content leaves
                // fileEntity null, and the viewer then gets a single empty URL.
                val fileEntity = item.content?.let { Gson().fromJson<FileEntity>(it, object : TypeToken<FileEntity>() {}.type) }
                val ivPicture = holder.getView<ImageView>(R.id.ivPicture)
                ivPicture.onClick {
                    Mojito.start(it.context)
                        .urls(Lists.newArrayList(fileEntity?.getFileUrl() ?: ""))
                        .position(0)
                        .setActivityCoverLoader(ImageDownloadCoverLoader())
                        .views(it)
                        .start()
                }
                ivPicture.loadUrl(SelfGlideUrl(fileEntity?.getThumbnailCidImageUrl(),fileEntity?.thumbnailCidUnique), R.mipmap.ic_img_default, R.mipmap.ic_img_default)
                holder.setGone(R.id.clPicture,false)
            }
            1 -> {
                val fileEntity = item.content?.let { Gson().fromJson<FileEntity>(it, object : TypeToken<FileEntity>() {}.type) }
                val ivPicture = holder.getView<ImageView>(R.id.ivPicture)
                ivPicture.onClick {
                    // The player opens only from an Activity context and only when the content was
                    // parsed.
                    when(val ctx = it.context){
                        is Activity ->{
                            fileEntity?.let {
                                ShowDetailVideoGsyActivity.startActivity(ctx,fileEntity)
                            }
                        }
                    }
                }
                ivPicture.loadUrl(SelfGlideUrl(fileEntity?.getThumbnailCidImageUrl(),fileEntity?.getThumbnailCidImageUrl()),R.mipmap.ic_img_default, R.mipmap.ic_img_default)
                holder.setGone(R.id.clPicture,false)
                holder.setGone(R.id.ivPlayIcon, false)
            }
        }

        // The timestamp shows on the first row, or when this message is more than 60 seconds newer
        // than the previous one. For example, with a previous value of 1000, a current value of
        // 1061 shows it and 1060 hides it.
        holder.setGone(R.id.tvDate, !(holder.layoutPosition == 0 || item.updatedAt - getItem(holder.layoutPosition - 1).updatedAt > 60))
    }

    /**
     * 设置宽高比例
     *
     * @param mConstraintLayout 视图
     * @param width 宽度
     * @param height 高度
     */
    private fun setDimensionRatio(mConstraintLayout: ConstraintLayout, width: Long, height: Long) {
        // Clones the layout's current constraints, changes only the picture's ratio and writes
        // them back, so all other constraints stay as they were.
        val constraintSet = ConstraintSet()
        constraintSet.clone(mConstraintLayout)
        constraintSet.setDimensionRatio(R.id.ivPicture, "$width:$height")
        constraintSet.applyTo(mConstraintLayout)
    }

}
