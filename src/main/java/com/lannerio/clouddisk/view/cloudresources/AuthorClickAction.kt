/*
 * Opens the author's personal post page on an image tap, passing the item's user id plus the
 * author's nickname and image. Both are null when the item has no author, and the tapped view is
 * unused.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.app.Activity
import android.widget.ImageView
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.ui.resource.PersonalBBSFragment

class AuthorClickAction(
    private val fragment: CloudResourcesDetailFragment,
    private val item: BBSEntity
) : (ImageView) -> Unit {
    override fun invoke(p1: ImageView) {
        PersonalBBSFragment.start(
            fragment.baseActivity as Activity,
            item.userId,
            item.author?.nickname,
            item.author?.img
        )
    }
}
