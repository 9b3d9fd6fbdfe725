/*
 * Shows user cards in a RecyclerView that can loop without end. With ten or more users the item
 * count is Int.MAX_VALUE, and each adapter position is mapped back into the list by modulo.
 * notifyData replaces the list and redraws everything. Binding loads the avatar with Glide, opens
 * the user's profile when the avatar is tapped, and opens a conversation when the message label is
 * tapped.
 */
package com.lannerio.clouddisk.widget.infinitescrollrecyclerview.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.view.message.ConversationActivity
import com.lannerio.clouddisk.ui.resource.PersonalBBSFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.LogUtils

/**
 * The one layout resource is inflated for every row, whatever the viewType.
 */
class UserInfiniteAutoScrollAdapter(private val evenLayoutResId: Int) :
    RecyclerView.Adapter<UserInfiniteAutoScrollAdapter.InfiniteAutoScrollViewHolder>() {

    var datas: ArrayList<UserEntity> = arrayListOf()

    /**
     * Clears and then copies the given items into the adapter's own list before a full refresh.
     */
    fun notifyData(list: List<UserEntity>) {
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): InfiniteAutoScrollViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(evenLayoutResId, viewGroup, false)
        return InfiniteAutoScrollViewHolder(view)
    }

    override fun onBindViewHolder(holder: InfiniteAutoScrollViewHolder, position: Int) {
        // Returns early on an empty list, so the modulo below never divides by zero.
        if (datas.size == 0) return
        LogUtils.error("$position % ${datas.size}  = real position: ${position % datas.size}")
        // With 12 users, position 25 gives 25 % 12 = 1, which is the second user. With fewer than
        // ten users the position is already below the list size, so the modulo changes nothing.
        val entity = datas[position % datas.size]

        holder.ivAvator.apply {
            val url = SelfGlideUrl(entity.getFullAvator(), entity.img)
            Glide.with(context).load(url).thumbnail(0.1f).error(R.mipmap.defaultavator).placeholder(R.mipmap.defaultavator)
                .into(this)
        }
        holder.ivAvator.apply {
            onClick {
                // The profile screen opens only when the view's context is an Activity; otherwise
                // the tap does nothing.
                val activity = context as? Activity
                activity?.run {
                    PersonalBBSFragment.start(this, entity.id, entity.nickname, entity.img)
                }
            }
        }
        // A null nickname or location is set as empty text, so a recycled view never keeps the
        // previous user's text.
        holder.tvName.text = entity.nickname ?: ""
        holder.tvLocation.text = entity.location ?: ""

        holder.tvMsg.onClick {
            ConversationActivity.start(it.context, entity.id, entity.nickname, entity.img)
        }
    }

    // Fewer than 10 users are listed once; otherwise the list repeats endlessly.
    override fun getItemCount(): Int {
        return when {
            datas.isEmpty() -> 0
            datas.size < 10 -> datas.size
            else -> Int.MAX_VALUE
        }
    }

    /**
     * The inflated layout must contain all four ids, because each view is looked up once when the
     * holder is created.
     */
    class InfiniteAutoScrollViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvator: ImageView = view.findViewById(R.id.ivAvator)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvLocation: TextView = view.findViewById(R.id.tvLocation)
        val tvMsg: TextView = view.findViewById(R.id.tvMsg)
    }
}
