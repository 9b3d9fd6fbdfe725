/*
 * Renders a two-sided chat list in which each AiChatEntity's itemType picks an assistant or a user
 * row layout. Message content is rendered as Markdown into a TextView through one shared Markwon
 * instance. Assistant rows also show a remote avatar, a voice duration label and a voice control
 * whose taps go to a callback set from outside, while user rows only show a fixed local avatar.
 * The avatar URL and the voice callback are adapter state set by the caller, and changing the URL
 * rebinds every row.
 */
package com.lannerio.clouddisk.view.aichat

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.Action2
import com.lannerio.clouddisk.entity.AiChatEntity
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.onClick

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.image.AsyncDrawableLoader
import io.noties.markwon.syntax.SyntaxHighlightNoOp

/**
 * AI聊天适配器
 */
class AiChatAdapter : BaseMultiItemQuickAdapter<AiChatEntity, BaseViewHolder>(null) {
    /**
     * Read on each bind of an assistant row; if loading it fails, Glide shows the local assistant
     * icon instead.
     */
    private var assistantIconUrl: String = "http:127.0.0.1/a.jpg"
    /**
     * Stays null until set; while null, tapping the voice area does nothing because of the safe
     * call.
     */
    var mVoiceClickAction: Action2<AiChatEntity, ImageView?>? = null

    /**
     * Built once and reused for every row, with code highlighting and image loading turned off, so
     * Markdown images are not fetched.
     */
    val markwon: Markwon = Markwon.builder(App.context)
        .usePlugin(object : AbstractMarkwonPlugin() {
            // 1.配置Markwon
            override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                // 关闭代码高亮
                builder.syntaxHighlight(SyntaxHighlightNoOp())
                // 禁用所有图片加载
                    .asyncDrawableLoader(AsyncDrawableLoader.noOp())
            }

            // 2.配置Markwon的主题（使用默认主题）
            override fun configureTheme(builder: MarkwonTheme.Builder) {
            }
        }).build()

    /**
     * These item types must match the values of AiChatEntity.itemType.
     */
    init {
        // 1：助手消息，2：用户消息
        addItemType(1, R.layout.item_ai_chat_left)
        addItemType(2, R.layout.item_ai_chat_right)
    }

    override fun convert(holder: BaseViewHolder, item: AiChatEntity) {
        val tvContent = holder.getView<TextView>(com.fn.sdk.R.id.tvContent)
        // Null content renders as empty text, which also replaces text left over from a recycled
        // row.
        markwon.setMarkdown(tvContent, item.content ?: "")

        val ivImage = holder.getView<ImageView>(R.id.ivImage)
        when (item.itemType) {
            1 -> {
                holder.setText(R.id.tvVoiceTime, item.audio_duration.toString() + "″")
                // A duration of 0 hides the label, so 0 shows nothing while 12 shows "12″".
                holder.setGone(R.id.tvVoiceTime, item.audio_duration == 0)
                // 加载头像
                Glide.with(ivImage.context)
                    .load(SelfGlideUrl(assistantIconUrl, assistantIconUrl))
                    .error(R.mipmap.ic_ai_chat_assistant)
                    .placeholder(R.mipmap.ic_ai_chat_assistant)
                    .into(ivImage)
                // 播放声音
                holder.getViewOrNull<ConstraintLayout>(R.id.clVoice)?.onClick {
                    mVoiceClickAction?.call(item, holder.getView(com.lannerio.clouddisk.release.R.id.ivVoice))
                }
                // 没有语音时隐藏语音图标和线
                holder.setGone(
                    com.lannerio.clouddisk.release.R.id.ivVoice,
                    item.audioBase64Map.isNullOrEmpty() && TextUtils.isEmpty(item.audio_path)
                )
                // The voice icon and its divider use the same condition: both are hidden only when
                // the entity has neither base64 audio entries nor an audio path.
                holder.setGone(
                    R.id.line,
                    item.audioBase64Map.isNullOrEmpty() && TextUtils.isEmpty(item.audio_path)
                )
            }

            else -> {
                // 加载头像
                ivImage.setImageResource(R.mipmap.ic_ai_chat_user)
            }
        }
    }

    /**
     * Rebinds every row because assistant rows read the URL only while being bound.
     */
    fun setAssistantIcon(url: String) {
        assistantIconUrl = url
        notifyDataSetChanged()
    }

    fun setVoiceClickAction(action: Action2<AiChatEntity, ImageView?>) {
        this.mVoiceClickAction = action
    }
}
