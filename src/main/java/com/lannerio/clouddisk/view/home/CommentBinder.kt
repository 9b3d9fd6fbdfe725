/*
 * Fills one comment row from a CommentEntity: loads the avatar from its URL into the image view,
 * then sets the nickname, content and time text views.
 */
package com.lannerio.clouddisk.view.home

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.CommentEntity
import com.lannerio.clouddisk.release.R
import com.lannerio.framework.core.ext.loadUrl

internal object CommentBinder : (BaseViewHolder, CommentEntity) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: CommentEntity) {
        // 评论
        holder.getView<ImageView>(R.id.ivAvator)
            .loadUrl(item.getAvatorUrl())
        holder.setText(R.id.tvName, item.nickname)
        holder.setText(R.id.tvComment, item.content)
        holder.setText(R.id.tvTime, item.getTime())
    }
}
