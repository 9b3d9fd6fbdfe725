/*
 * Renders a chat conversation as a list with two row layouts, one for received and one for sent
 * messages. convert parses each message's JSON content once and caches it on the item. It then
 * runs initCommon, which resets every content view and shows only the ones for the message's
 * content type. Last, initReceive or initSend fills in the avatar or the withdrawn-message text.
 * Clicks and long presses are forwarded to one OnSessionItemClickListener, which must be set
 * through addItemClickListener before they do anything.
 */
package com.lannerio.clouddisk.view.message.adapter

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.MessageContentEntity
import com.lannerio.clouddisk.entity.MessageEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.view.message.ChatConstants
import com.lannerio.clouddisk.view.message.adapter.holder.OnSessionItemClickListener
import com.lannerio.clouddisk.widget.GifTextView
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.toMsgVoiceTime
import com.lannerio.framework.core.ext.visible
import com.lannerio.kernel.config.GlobalSetting

/**
 * otherAvator is the avatar URL for every received row. toNikeName goes into the withdrawn notice
 * of received rows and is replaced by a string resource when null.
 */
class SessionAdapter(var otherAvator: String?,val toNikeName: String?) :
    BaseMultiItemQuickAdapter<MessageEntity, BaseViewHolder>() {
    /**
     * The item's itemType picks the layout. LEFT rows use the accept layout and RIGHT rows use the
     * send layout, so both layouts must contain every view id that initCommon looks up.
     */
    init {
        addItemType(ChatConstants.CHAT_ITEM_TYPE_LEFT, R.layout.item_chat_accept)
        addItemType(ChatConstants.CHAT_ITEM_TYPE_RIGHT, R.layout.item_chat_send_new)
    }

    /**
     * Stays null until addItemClickListener is called. Every callback uses ?., so taps before that
     * are ignored.
     */
    private var onItemClickListener: OnSessionItemClickListener? = null

    /**
     * One Handler is shared by all rows and passed to GifTextView.setSpanText when text messages
     * are bound.
     */
    var handler = Handler()

    /**
     * The parsed content is stored in msgContent so a rebound row skips parsing. If parsing
     * throws, msgContent stays null and parsing is tried again on the next bind, while text, voice
     * and file fields show empty.
     */
    override fun convert(holder: BaseViewHolder, item: MessageEntity) {
        if (item.msgContent == null) {
            try {
                val content = item.content
                val listType = object : TypeToken<MessageContentEntity>() {}.type
                var list = Gson().fromJson<MessageContentEntity>(content, listType)
                item.msgContent = list
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // initCommon must run first because it resets visibility and listeners. The receive and
        // send steps then only add the avatar image or the withdrawn text.
        initCommon(holder, item)
        when (item.itemType) {
            ChatConstants.CHAT_ITEM_TYPE_LEFT -> {
                // 接受标签
                initReceive(holder, item)
            }
            ChatConstants.CHAT_ITEM_TYPE_RIGHT -> {
                // 发送标签
                initSend(holder, item)
            }
        }
    }

    private fun initCommon(holder: BaseViewHolder, item: MessageEntity) {
        val chatItemDate = holder.getView<TextView>(R.id.chat_item_date)
        val chatItemHeader = holder.getView<ImageView>(R.id.chat_item_header)
        val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
        val chatItemContentText = holder.getView<GifTextView>(R.id.chat_item_content_text)
        val chatItemContentImage = holder.getView<ImageView>(R.id.chat_item_content_image)
        val chatItemVoice = holder.getView<ImageView>(R.id.chat_item_voice)
        val chatItemLayoutContent = holder.getView<ViewGroup>(R.id.chat_item_layout_content)
        val chatItemVoiceTime = holder.getView<TextView>(R.id.chat_item_voice_time)
        val rlMsg = holder.getView<View>(R.id.rlMsg)
        val clFile = holder.getView<ConstraintLayout>(R.id.clFile)
        val ivFileIcon = holder.getView<ImageView>(R.id.ivFileIcon)
        val tvFileName = holder.getView<TextView>(R.id.tvFileName)
        val tvFileSize = holder.getView<TextView>(R.id.tvFileSize)
        val chatItemWithdraw = holder.getView<TextView>(R.id.chat_item_withdraw)

        // Recycled holders keep the visibility from their last bind. Hiding everything first
        // stops, for example, an image row rebound as a text message from still showing its image.
        chatItemVoice.gone()
        chatItemLayoutContent.gone()
        chatItemContentText.gone()
        chatItemVoiceTime.gone()
        chatItemContentImage.gone()
        ivVideoPlay.gone()
        chatItemWithdraw.gone()
        clFile.gone()
        rlMsg.gone()
        chatItemDate.visible()
        chatItemDate.text = item.getChatTime().toString()

        // 设置头像点击事件
        chatItemHeader.onClick {
            // layoutPosition is read when the tap happens, not at bind time, so it stays correct
            // after rows above are inserted or removed.
            onItemClickListener?.onHeaderClick(holder.layoutPosition)
        }

        chatItemContentImage.setOnLongClickListener {
            onItemClickListener?.onItemLongClick(
                chatItemContentImage,
                holder.layoutPosition
            )
            true
        }
        // This listener is set again on every bind, so a recycled view that held a video
        // (onVideoClick) goes back to onImageClick.
        chatItemContentImage.setOnClickListener {
            onItemClickListener?.onImageClick(
                chatItemContentImage,
                holder.layoutPosition
            )
        }
        rlMsg.setOnLongClickListener {
            onItemClickListener?.onItemLongClick(rlMsg, holder.layoutPosition)
            true
        }
        // The tap listener is cleared because only the voice branch sets one. Without this, a
        // recycled voice row would fire onVoiceClick for a text or file message.
        chatItemLayoutContent.setOnClickListener(null)
        chatItemLayoutContent.setOnLongClickListener {
            onItemClickListener?.onItemLongClick(chatItemLayoutContent, holder.layoutPosition)
            true
        }

        // A withdrawn message shows only the date and the withdrawn notice. rlMsg stays gone, so
        // none of the content views are visible.
        if (item.isWithdraw == 1) {
            chatItemWithdraw.visible()
            chatItemHeader.gone()
        } else {
            // 显示内容
            chatItemHeader.visible()
            rlMsg.visible()
            // Unknown content types leave every content view hidden, and only the header and the
            // empty rlMsg are made visible.
            when (item.contentType) {
                MessageEntity.MSG_TYPE_TEXT -> {
                    // 文本
                    chatItemContentText.setSpanText(handler, item.msgContent?.content, true)
                    chatItemContentText.visible()
                    chatItemLayoutContent.visible()
                }
                MessageEntity.MSG_TYPE_IMAGE -> {
                    // 图片
                    chatItemContentImage.visible()
                    Glide.with(chatItemContentImage.getContext())
                        .load(item.contentFileUrl)
                        .placeholder(R.mipmap.ic_default_image)
                        .error(R.mipmap.ic_default_image)
                        .into(chatItemContentImage)
                    // 处理图片点击
                    chatItemContentImage.onClick {
                        onItemClickListener?.onImageClick(
                            chatItemContentImage,
                            holder.layoutPosition
                        )
                    }
                }
                MessageEntity.MSG_TYPE_VIDEO -> {
                    // 视频
                    ivVideoPlay.visible()
                    chatItemContentImage.visible()

                    Glide.with(chatItemContentImage.getContext())
                        .load(item.thumbnailUrl)
                        .placeholder(R.mipmap.ic_default_image)
                        .error(R.mipmap.ic_default_image)
                        .into(chatItemContentImage)

                    // This replaces the onImageClick listener from initCommon, so tapping a video
                    // thumbnail reports onVideoClick instead.
                    chatItemContentImage.onClick {
                        onItemClickListener?.onVideoClick(chatItemContentImage, holder.layoutPosition)
                    }
                }
                MessageEntity.MSG_TYPE_VOICE -> {
                    // 语音
                    chatItemLayoutContent.visible()
                    chatItemVoice.visible()
                    chatItemVoiceTime.setVisibility(View.VISIBLE)
                    // The stored voice duration is formatted by toMsgVoiceTime. If msgContent or
                    // time is null, the text is set to null.
                    chatItemVoiceTime.setText(item.msgContent?.time?.toMsgVoiceTime())

                    // 点击聊天内容
                    chatItemLayoutContent.onClick {
                        onItemClickListener?.onVoiceClick(chatItemVoice, holder.layoutPosition)
                    }
                }
                // Content type 5 is the file branch, according to the comment below. No tap
                // listener is set here, so only the long press from initCommon works on file rows.
                5 -> {
                    // 文件
                    clFile.isVisible = true
                    chatItemLayoutContent.isVisible = true
                    // The empty-string fallback overwrites stale text left from a recycled file
                    // row when the name or size is missing.
                    tvFileName.setText(item.msgContent?.fileName ?: "")
                    tvFileSize.setText(item.msgContent?.fileSize_2 ?: "")
                }
            }
        }
    }

    private fun initReceive(holder: BaseViewHolder, item: MessageEntity) {
        if (item.isWithdraw == 1) {
            val chatItemWithdraw = holder.getView<TextView>(R.id.chat_item_withdraw)
            // The text is the nickname followed by the withdrawn suffix. For example, with
            // toNikeName null it becomes the text_he_msg string plus the text_x_withdraw_1_msg
            // string.
            chatItemWithdraw.text = "${toNikeName ?: context.getString(R.string.text_he_msg)}${holder.itemView.resources.getString(R.string.text_x_withdraw_1_msg)}"
        } else {
            val chatItemHeader = holder.getView<ImageView>(R.id.chat_item_header)
            chatItemHeader.loadUrl(otherAvator, R.mipmap.ic_avator_defalut,
                R.mipmap.ic_avator_defalut,true)
        }
    }

    private fun initSend(holder: BaseViewHolder, item: MessageEntity) {
        if (item.isWithdraw == 1) {
            val chatItemWithdraw = holder.getView<TextView>(R.id.chat_item_withdraw)
            chatItemWithdraw.text = holder.itemView.resources.getString(R.string.text_u_withdraw_1_msg)
        } else {
            val chatItemHeader = holder.getView<ImageView>(R.id.chat_item_header)
            val chatItemFail = holder.getView<ImageView>(R.id.chat_item_fail)
            val chatItemProgress = holder.getView<ProgressBar>(R.id.chat_item_progress)
            // The current user is stored as JSON in GlobalSetting. It is read and parsed on each
            // bind of a sent, non-withdrawn row to get the own avatar URL.
            var user = GlobalSetting.getUser();
            val userEntity = Gson().fromJson(user, UserEntity::class.java)

            chatItemHeader.loadUrl(userEntity.fullAvator, R.mipmap.ic_avator_defalut,
                R.mipmap.ic_avator_defalut,true)



            // The progress bar and failure icon are made invisible rather than gone, so they keep
            // their layout space next to the bubble.
            chatItemProgress.invisible()
            chatItemFail.invisible()
        }
    }

    /**
     * Holds a single listener, so calling this again replaces the previous one for all rows.
     */
    fun addItemClickListener(listener: OnSessionItemClickListener) {
        this.onItemClickListener = listener
    }
}
