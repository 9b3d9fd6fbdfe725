/*
 * Click handler that fetches the replies under one comment. It shows the activity's progress
 * indicator, then asks the activity's view model for the replies and passes the row's layout
 * position so the result can be tied back to that row.
 */
package com.lannerio.clouddisk.view.home

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.CommentEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.kernel.config.GlobalSetting

/**
 * 获取子评论，评论点击事件
 */
internal class CommentClickAction(
    private val activity: BrowseDetailActivity,
    private val item: CommentEntity,
    private val holder: BaseViewHolder
) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        activity.showProgress()
        // pageSize Int.MAX_VALUE with pageNum 1 asks for every reply in one page.
        // GlobalSetting.user must hold UserEntity JSON, because .id is read straight from the
        // parse result on each click.
        activity.mViewModel.findComment(
            hashMapOf(
                "articleId" to activity.entity?.id,
                "auserId" to item.userId,
                "parentId" to item.id,
                "pageSize" to Int.MAX_VALUE,
                "pageNum" to 1,
                "userId" to Gson().fromJson<UserEntity>(
                    GlobalSetting.user,
                    object : TypeToken<UserEntity>() {}.type
                ).id
            ),
            holder.layoutPosition
        )
    }
}
