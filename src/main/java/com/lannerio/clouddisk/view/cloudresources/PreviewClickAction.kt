/*
 * Passes MemberVerifier.process a step that opens the destination-folder picker for the current
 * post and the current file entry, converted by Lists.listToArrayList. fragment supplies the
 * activity and data, while host is the fragment the picker starts from. With no current post,
 * nothing opens.
 */
package com.lannerio.clouddisk.view.cloudresources

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.widget.ImageView
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.ui.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.utils.MemberVerifier

class PreviewClickAction(
    private val fragment: CloudResourcesDetailFragment,
    private val host: CloudResourcesDetailFragment
) : (ImageView) -> Unit {
    override fun invoke(p1: ImageView) {
        MemberVerifier.process(fragment.baseActivity as FragmentActivity) {
            fragment.currentBbsEntry?.let { bbsEntry ->
                SelectDestinationFolderFragment.startActivity(
                    host as Fragment,
                    Lists.listToArrayList(fragment.currentFileEntry),
                    bbsEntry
                )
            }
        }
    }
}
