/*
 * A click callback holding the screen and one post; it ignores the tapped ImageView and passes the
 * post's user id and its author's nickname and image to PersonalBBSFragment.start.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import android.widget.ImageView
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.ui.resource.PersonalBBSFragment

/**
 * Item may be null; each field then passes as null to PersonalBBSFragment.start instead of
 * throwing.
 */
class OpenPersonalBbsOnAvatarClick(private val searchActivity: CloudDiskSearchActivity, private val item: BBSEntity?) :
    (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        PersonalBBSFragment.start(searchActivity, item?.userId, item?.author?.nickname, item?.author?.img)
    }
}
