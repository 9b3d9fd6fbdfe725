/*
 * Binds one user row: it hides the selection image, loads the avatar through Glide, shows the
 * nickname and consumes long presses.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.gone

val userItemBinder: (holder: BaseViewHolder, item: UserEntity) -> Unit = { holder, item ->
        holder.getView<ImageView>(R.id.ivSelect).gone()
        val ivAvator = holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivAvator)
        Glide.with(ivAvator.context)
            .load(SelfGlideUrl(item.getFullAvator(), item.img ?: ""))
            .thumbnail(0.1f)
            .error(R.mipmap.defaultavator)
            .placeholder(R.mipmap.defaultavator)
            .into(ivAvator)
        holder.setText(com.lannerio.clouddisk.release.R.id.tvName, item.nickname ?: "")
        // Consume the long press without any action
        holder.itemView.setOnLongClickListener {
            // Android treats a true result as handled, so the long click does not fall through to
            // the view's default handling.
            return@setOnLongClickListener true
        }

}
