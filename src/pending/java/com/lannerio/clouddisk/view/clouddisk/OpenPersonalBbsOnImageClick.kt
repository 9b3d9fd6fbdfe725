/*
 * Opens PersonalBBSFragment for one BBSEntity when an image view is clicked.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.widget.ImageView

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.view.bbs.PersonalBBSFragment
import com.lannerio.framework.core.utils.IntentBuilder

private class OpenPersonalBbsOnImageClick(private val item: BBSEntity, private val activity: CloudDiskSearchActivity) :
    ((it: ImageView) -> Unit) {
    /**
     * The clicked view is ignored. The entity goes into the intent under "KEY_DATA", and the
     * fragment class is passed to startParentActivity.
     */
    override fun invoke(it: ImageView) {
        IntentBuilder.Builder().putExtra("KEY_DATA", item)
            .startParentActivity(activity, PersonalBBSFragment::class.java)
    }
}
