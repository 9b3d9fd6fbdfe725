/*
 * A click callback for a name TextView that ignores the view and passes the item's user id and its
 * author's nickname and image on, with a null author giving null for both.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import android.widget.TextView
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.ui.resource.PersonalBBSFragment

/**
 * Same action as the avatar image click, so tapping the name or the picture opens the same
 * profile.
 */
class OpenPersonalBbsOnNameClick(private val searchActivity: CloudDiskSearchActivity, private val item: BBSEntity?) :
    (TextView) -> Unit {
    override fun invoke(it: TextView) {
        PersonalBBSFragment.start(searchActivity, item?.userId, item?.author?.nickname, item?.author?.img)
    }
}
