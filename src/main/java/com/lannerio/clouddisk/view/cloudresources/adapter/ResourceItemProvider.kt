/*
 * Binds one resource-post row of a multi-type list adapter: it takes the post entity out of a
 * ResAdWrapEntity, shows its preview images in either a single view or a three-image grid, and
 * fills the author, counters, title and content. The "more" and like taps go to optional callbacks
 * stored in fields. Those fields are read when the tap happens, not when the row is bound, so
 * callbacks set after binding still apply.
 */
package com.lannerio.clouddisk.view.cloudresources.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.Action2
import com.lannerio.clouddisk.entity.Action3
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible

class ResourceItemProvider : BaseItemProvider<ResAdWrapEntity>() {

    /**
     * 点击更多
     */
    var moreAction: Action3<BBSEntity, Int, ImageView>? = null

    /**
     * 点赞
     */
    private var likeAction: Action2<BBSEntity, Int>? = null


    /**
     * The adapter sends items whose type resolves to 0 to this provider.
     */
    override val itemViewType: Int
        get() = 0

    override val layoutId: Int
        get() = R.layout.item_cloud_resource_layout

    override fun convert(holder: BaseViewHolder, resItem: ResAdWrapEntity) {
        // When the wrapper has no post, nothing in the row is bound.
        val item = resItem.resData ?: return

        // 图片显示区域
        val mContentLayout = holder.getView<ConstraintLayout>(R.id.mContentLayout)
        // 是否显示图片容器
        holder.setGone(R.id.mContentLayout, Lists.isEmpty(item.images))
        // -----------------  图片显示区域   -----------------
        // 单张图片
        val imageView = holder.getView<ImageView>(R.id.imageView)
        // The single view is hidden first, so a post with no images shows neither the single view
        // nor the grid.
        imageView.gone()

        // Without an image list no image is shown, and the rest of the item is still bound
        val images = item.images.orEmpty()

        when {
            // With one or two images only the first is shown, in the single view. For example, a
            // post with 2 images never shows its second image.
            images.size == 1 || images.size == 2 -> {
                mContentLayout.gone()
                imageView.visible()
                images.firstOrNull()?.let {
                    imageView.loadUrl(
                        SelfGlideUrl(it.getPreviewImageUrl(), it.getPreviewUnique())
                    )
                }

            }
            // Three or more images fill the grid with the first three in order.
            images.size >= 3 -> {
                // The single view stays hidden from the earlier reset. The grid takes images 0, 1
                // and 2 in order, so with 5 images the 4th and 5th are not shown.
                mContentLayout.visible()

                val imageView1 = holder.getView<ImageView>(R.id.imageView1)
                imageView1.visible()
                images.firstOrNull()?.let {
                    imageView1.loadUrl(
                        SelfGlideUrl(it.getPreviewImageUrl(), it.getPreviewUnique())
                    )
                }

                val imageView2 = holder.getView<ImageView>(R.id.imageView2)
                imageView2.visible()
                images[1]?.let {
                    imageView2.loadUrl(
                        SelfGlideUrl(it.getPreviewImageUrl(), it.getPreviewUnique())
                    )
                }

                val imageView3 = holder.getView<ImageView>(R.id.imageView3)
                imageView3.visible()
                images[2].let {
                    imageView3.loadUrl(
                        SelfGlideUrl(it.getPreviewImageUrl(), it.getPreviewUnique())
                    )
                }
            }
        }

        // -----------------  图片显示区域   -----------------

        // 更多
        holder.getView<ImageView>(R.id.ivMore).onClick {
            // The position is read at click time, so it matches the row's current place even after
            // items above it are inserted or removed.
            moreAction?.call(item, holder.layoutPosition, it)
        }
        // 头像
        holder.getView<ImageView>(R.id.ivAvator).onClick { }
        // 名字
        holder.getView<TextView>(R.id.tvName).onClick { }

        // The official badge shows only when there is an author and that author's isOfficialRole
        // is true. A null author hides it.
        holder.setGone(R.id.ivOfficialIcon, !(item.author?.isOfficialRole == true))
        // 显示浏览人数
        holder.setText(R.id.tvSeeNum, "${item.showNum}")

        // 显示发帖时间
        holder.setText(R.id.tvTime, "${item.getTime()}")

        // 显示评论
        holder.setText(R.id.tvCommentNum, item.commentNum.toString())

        // 点赞数量
        holder.setText(R.id.tvLikeNum, item.likeNum.toString())

        // The icon follows isLike as bound. A tap does not change it here; the like callback has
        // to update the post and rebind the row.
        holder.getView<ImageView>(R.id.likeView).setImageResource(if (item.isLike) R.drawable.vector_praise_selected else R.drawable.vector_praise)


        holder.getView<LinearLayout>(R.id.llLike).onClick {
            likeAction?.call(item, holder.layoutPosition)
        }
        // The notice marker shows only when isNotice is true.
        holder.setGone(R.id.viewNotice, !item.isNotice)

        holder.setText(R.id.tvTitle, item.title ?: "")
        // The title is hidden when it is null or empty, and the content below follows the same
        // rule.
        holder.setGone(R.id.tvTitle, TextUtils.isEmpty(item.title))
        holder.setText(R.id.tvContent, item.content ?: "")
        holder.setGone(R.id.tvContent, TextUtils.isEmpty(item.content))
        holder.setText(R.id.tvName, item.author?.nickname ?: "")
        // A null avatar address falls back to the default avatar image.
        holder.getView<ImageView>(R.id.ivAvator).loadUrl(item.author?.getFullAvator(), R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut)

    }

    /**
     * Has the same effect as assigning the public moreAction field.
     */
    fun addMoreAction(action: Action3<BBSEntity, Int, ImageView>?) {
        this.moreAction = action
    }

    fun getLikeAction(): Action2<BBSEntity, Int>? {
        return likeAction
    }

    /**
     * setLikeAction and addLikeAction both replace the one stored like callback, so whichever is
     * called last wins.
     */
    fun setLikeAction(likeAction: Action2<BBSEntity, Int>?) {
        this.likeAction = likeAction
    }

    fun addLikeAction(action: Action2<BBSEntity, Int>?) {
        this.likeAction = action
    }
}
