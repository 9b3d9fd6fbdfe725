/*
 * Binds a user result row into views looked up by ID on the holder.
 */
package com.lannerio.clouddisk.view.clouddisk.search

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.gone

/**
 * Fills one row of the user results: no selection box, the avatar (cached under its CID) and the
 * nickname. A long press is taken and does nothing.
 */
internal class UserItemBinder : (BaseViewHolder, UserEntity) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: UserEntity) {
        holder.getView<ImageView>(R.id.ivSelect).gone()
        val ivAvator = holder.getView<ImageView>(R.id.ivAvator)
        // SelfGlideUrl gets the full avatar address plus the img value, or an empty string when
        // img is null. A tenth-size thumbnail loads first, and the default avatar covers both
        // loading and failure.
        Glide.with(ivAvator.context)
            .load(SelfGlideUrl(item.getFullAvator(), item.img ?: ""))
            .thumbnail(0.1f)
            .error(R.mipmap.defaultavator)
            .placeholder(R.mipmap.defaultavator)
            .into(ivAvator)
        holder.setText(R.id.tvName, item.nickname ?: "")
        // Returning true consumes the long press, so no other long-press handling runs on the row.
        holder.itemView.setOnLongClickListener { true }
    }
}
